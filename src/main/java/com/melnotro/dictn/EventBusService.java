/*
 * Wraps one shared EventBus in static methods. Before each post, events implementing Positioned
 * get a position from a counter raised under the class lock. This lets
 * getLatestStickyEventForTypes return the most recently posted sticky event among several types.
 * It skips types that are not Positioned and returns null when none is stored.
 */
package com.melnotro.dictn;

import de.greenrobot.event.EventBus;

public class EventBusService {
	private static EventBusService instance;
	private static final EventBus eventBus = new EventBus();
	private static int eventCounter = 0;

	private EventBusService() {}

	/**
	 * Positions are unique and increasing across threads; the first counted event gets 1.
	 */
	private static void countIfCountable(Object event) {
		if (event instanceof Positioned) {
			synchronized(EventBusService.class) {
				((Positioned)(event)).setPosition(++eventCounter);
			}
		}
	}

	private static EventBus getEventBus() {
		if (eventBus == null) {
			throw new RuntimeException("Event bus uninitialized");
		}
		if (instance == null) {
			instance = new EventBusService();
		}
		return eventBus;
	}

	public static <T> T getEventSticky(Class<T> objectClass) {
		return getEventBus().getStickyEvent(objectClass);
	}

	public static Object getLatestStickyEventForTypes(Class<?> ...types) {
		Object result = null;
		int max = Integer.MIN_VALUE;
		for (Class<?> type: types) {
			if (Positioned.class.isAssignableFrom(type)) {
				Object event = getEventSticky(type);
				if (event != null && max < ((Positioned)(event)).getPosition()) {
					max = ((Positioned)(event)).getPosition();
					result = event;
				}
			}
		}
		return result;
	}

	public static void post(Object event) {
		countIfCountable(event);
		getEventBus().post(event);
	}

	public static void postSticky(Object event) {
		countIfCountable(event);
		getEventBus().postSticky(event);
	}

	public static void register(Object subscriber) {
		getEventBus().register(subscriber);
	}

	public static void unregister(Object subscriber) {
		getEventBus().unregister(subscriber);
	}

}
