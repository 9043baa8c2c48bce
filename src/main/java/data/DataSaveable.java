package data;

/**
 * A model that is told when its data has been saved.
 */
public interface DataSaveable {
    void onDataSaved();
}
