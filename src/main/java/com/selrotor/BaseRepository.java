package com.selrotor;

import com.selrotor.core.storage.IPersistence;
import com.selrotor.core.util.IContext;

/**
 * A repository keeps its model of type T through its persistence.
 */
abstract class BaseRepository<T> {
    final IPersistence<T> persistence;
    final IContext appContext;

    BaseRepository(IPersistence<T> persistence, IContext appContext) {
        this.persistence = persistence;
        this.appContext = appContext;
    }
}
