package com.selrotor;

import java.util.List;
import java.util.SortedSet;

/**
 * A section of the SDK's settings: values and sub-sections by name.
 */
interface Settings2 {
    Settings2 getSection(String name);

    List<Settings2> getSections(String name);

    SortedSet<String> getKeys();

    boolean contains(String name);

    Boolean getBoolean(String name);

    Integer getInteger(String name);

    Long getLong(String name);

    Double getDouble(String name);

    String getString(String name);

    List<String> getStringList(String name);
}
