package org.welrivel.score.server.session;

import java.util.HashMap;
import java.util.Map;

/**
 * Each event must be equivalent to a function pointer indicating the action to be executed. The function
 * <i>updateScore(referee-id)</i> is common to all action.
 * 
 */
public enum EventType {
  // @formatter:off
  /**
   * Kick to the trunk
   */
  EVENT_TYPE_1(true),
  /**
   * Kick to the head
   */
  EVENT_TYPE_2(true),
  /**
   * Kick to the trunk
   */
  EVENT_TYPE_1L(false),
  /**
   * Kick to the head
   */
  EVENT_TYPE_2L(false),
  /**
   * No event
   */
  NULL_EVENT(true);
  // @formatter:on

  private static final Map<EventType, Object> props = new HashMap<EventType, Object>();

  // Sometimes there is many points per same type
  static {
    // Points per type: EVENT_TYPE_2 scores 3, the other kick types 1, NULL_EVENT 0.
    props.put(EVENT_TYPE_1, 1);
    props.put(EVENT_TYPE_2, 3);
    props.put(EVENT_TYPE_1L, 1);
    props.put(EVENT_TYPE_2L, 1);
    props.put(NULL_EVENT, 0);

  }

  /**
   * This flag indicate if this is a base event in which is counted by jury or only counted by other event
   */
  private final boolean isBaseEvent;

  /**
   * The L variants are not base events; they map to their base through getBaseEvent.
   */
  private EventType(boolean isBaseEvent) {
    this.isBaseEvent = isBaseEvent;
  }

  public int getPoints() {
    // Unboxes the stored value, so a constant left out of props throws NullPointerException here.
    return (Integer) props.get(this);
  }

  public boolean isBaseEvent() {
    return isBaseEvent;
  }

  /**
   * This will return the associated base event for the passed one.
   * 
   * @param event The event to retrieve the Base event (that's counted by jury)
   * @return the base event from which passed one is derived
   */
  public static final EventType getBaseEvent(EventType event) {
    EventType type;
    // A null argument throws NullPointerException from the switch. NULL_EVENT and any constant not
    // listed map to NULL_EVENT.
    switch (event) {
      case EVENT_TYPE_1:
        type = EVENT_TYPE_1;
        break;
      case EVENT_TYPE_2:
        type = EVENT_TYPE_2;
        break;
      case EVENT_TYPE_1L:
        type = EVENT_TYPE_1;
        break;
      case EVENT_TYPE_2L:
        type = EVENT_TYPE_2;
        break;
      default:
        type = NULL_EVENT;
    }
    return type;
  }

}
