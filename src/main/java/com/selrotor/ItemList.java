package com.selrotor;

import java.util.ArrayList;

/**
 * The stored list of IndexSource's items.
 */
final class ItemList extends ArrayList<ItemInfo> {
}
