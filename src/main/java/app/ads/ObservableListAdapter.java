package app.ads;

import android.database.DataSetObservable;

/**
 * Base for adapters that notify their observers through a DataSetObservable.
 */
public abstract class ObservableListAdapter {

  /**
   * Observers of this adapter's data
   */
  public DataSetObservable observers;

  public ObservableListAdapter() {
    // Each adapter gets its own observable, and subclasses notify through this field.
    observers = new DataSetObservable();
  }

  public abstract int getCount();

  public abstract boolean hasStableIds();

}
