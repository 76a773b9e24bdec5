package app.cache.model;

import java.util.ArrayList;

/**
 * The duplicate groups that the dashboard hands to the gallery as a sticky event. EventBus keys
 * sticky events by class, so the list has a type of its own.
 */
public class SectionList extends ArrayList<Section> {
}
