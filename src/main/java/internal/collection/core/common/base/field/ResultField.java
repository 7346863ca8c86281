package internal.collection.core.common.base.field;

/**
 * One column of a measurement: its name, its value class and the release that added it.
 */
public interface ResultField {
    String getName();

    Class getType();

    int getVersionAdded();
}
