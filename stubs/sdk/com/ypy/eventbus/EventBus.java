// Stand-in for the com.ypy.eventbus EventBus library (no registry serves it): hands every call on to
// greenrobot EventBus 2.4.0 (de.greenrobot.event.EventBus), which has the same API and the same
// onEvent/onEventMainThread subscriber naming.
package com.ypy.eventbus;

public class EventBus {
	private static final EventBus DEFAULT = new EventBus();

	private final de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public void register(Object subscriber) {
		bus.register(subscriber);
	}

	public void unregister(Object subscriber) {
		bus.unregister(subscriber);
	}

	public void post(Object event) {
		bus.post(event);
	}
}
