/*
 * Field-less class whose instances carry no data beyond their type.
 */
package com.melnotro.dictn;

public final class DataSourceChangedEvent {
}
