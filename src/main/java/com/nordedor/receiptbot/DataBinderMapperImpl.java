/*
 * Maps the app's two data-bound layouts to their generated binding classes. A layout resource id
 * is first translated through INTERNAL_LAYOUT_ID_LOOKUP into a local constant. The view's tag must
 * then match that layout's expected tag string before a binding is created. getLayoutId does the
 * reverse lookup from tag to resource id, and collectDependencies hands any other layouts to the
 * library's base mapper.
 */
package com.nordedor.receiptbot;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.nordedor.receiptbot.databinding.ActivityNotificationBindingImpl;
import com.nordedor.receiptbot.databinding.DialogTransactionNotesBindingImpl;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYNOTIFICATION = 1;

  private static final int LAYOUT_DIALOGTRANSACTIONNOTES = 2;

  /**
   * SparseIntArray.get returns 0 for an absent key, so the local constants must stay above 0 for
   * the "> 0" checks to tell known layouts from unknown ones.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.nordedor.receiptbot.R.layout.activity_notification, LAYOUT_ACTIVITYNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.nordedor.receiptbot.R.layout.dialog_transaction_notes, LAYOUT_DIALOGTRANSACTIONNOTES);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Example: an id missing from the table yields 0 and the method returns null.
    // R.layout.dialog_transaction_notes yields 2 and needs the tag
    // layout/dialog_transaction_notes_0, or IllegalArgumentException is thrown.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYNOTIFICATION: {
          if ("layout/activity_notification_0".equals(tag)) {
            return new ActivityNotificationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTRANSACTIONNOTES: {
          if ("layout/dialog_transaction_notes_0".equals(tag)) {
            return new DialogTransactionNotesBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_transaction_notes is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null or unknown tags give 0, which the binder lookups treat as a layout not handled here.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // For a known layout this only checks that the first view is tagged; whenever it does not
    // throw, it returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }

    private InnerBrLookup() {
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_notification_0", com.nordedor.receiptbot.R.layout.activity_notification);
      sKeys.put("layout/dialog_transaction_notes_0", com.nordedor.receiptbot.R.layout.dialog_transaction_notes);
    }

    private InnerLayoutIdLookup() {
    }
  }
}
