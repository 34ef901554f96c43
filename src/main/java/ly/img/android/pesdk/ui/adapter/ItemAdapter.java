package ly.img.android.pesdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Lists AdapterItems in a RecyclerView. Each item names its layout and the ItemViewHolder class
 * that shows it; the adapter keeps the selected item and tells the click listener of clicks.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

  /** Told of each click on an item of the list. */
  public interface ItemClickListener {
    void onItemClick(AdapterItem item);
  }

  /** A holder that stands for the holder of another entity, which resolve finds. */
  public interface EntityViewHolder {
    AdapterItem getEntity();

    RecyclerView.ViewHolder resolve(AdapterItem entity);
  }

  @Nullable
  public ItemClickListener itemClickListener;

  private List<? extends AdapterItem> data = Collections.emptyList();
  @Nullable
  private AdapterItem selectedItem;
  /** The flavor handed to AdapterItem.getLayout(String); lists inside folders use their own. */
  private String flavor = "";
  private final HashMap<Integer, Class<? extends ItemViewHolder>> holderClasses = new HashMap<>();
  private final ArrayList<RecyclerView> attachedViews = new ArrayList<>();

  public ItemAdapter() {
  }

  public ItemAdapter(String flavor) {
    this.flavor = flavor;
  }

  /**
   * Tells the adapter of each change of a DataSourceArrayList that it shows, on the main thread.
   */
  private final DataSourceArrayList.Callback listCallback = new DataSourceArrayList.Callback() {
    @Override
    public void onListChanged(List<?> list) {
      ThreadUtils.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          notifyDataSetChanged();
        }
      });
    }

    @Override
    public void onItemAdded(int index, List<?> list) {
      ThreadUtils.runOnMainThread(new NotifyItemInsertedTask(ItemAdapter.this, index));
    }

    @Override
    public void onItemRangeAdded(int start, int count, List<?> list) {
      ThreadUtils.runOnMainThread(new NotifyItemRangeInsertedTask(ItemAdapter.this, start, start + count));
    }

    @Override
    public void onItemChanged(int index, List<?> list) {
      ThreadUtils.runOnMainThread(new NotifyItemChangedTask(ItemAdapter.this, index));
    }

    @Override
    public void onItemRemoved(int index, List<?> list) {
      ThreadUtils.runOnMainThread(new NotifyItemRemovedTask(ItemAdapter.this, index));
    }

    @Override
    public void onItemRangeRemoved(int start, int count, List<?> list) {
      ThreadUtils.runOnMainThread(new NotifyItemRangeRemovedTask(ItemAdapter.this, start, start + count));
    }
  };

  /**
   * Shows the given items; a DataSourceArrayList is followed as it changes. The selection is kept
   * when it is still among them.
   */
  public void setItems(@Nullable List<? extends AdapterItem> items) {
    if (data instanceof DataSourceArrayList) {
      ((DataSourceArrayList<?>) data).removeCallback(listCallback);
    }
    data = items == null ? Collections.<AdapterItem>emptyList() : items;
    if (data instanceof DataSourceArrayList) {
      ((DataSourceArrayList<?>) data).addCallback(listCallback);
    }
    notifyDataSetChanged();
  }

  @NonNull
  public List<? extends AdapterItem> getData() {
    return data;
  }

  public AdapterItem getEntityAt(int index) {
    return data.get(index);
  }

  /** The item's position, or -1 when it is not listed. */
  public int indexOf(@Nullable AdapterItem item) {
    return item == null ? -1 : data.indexOf(item);
  }

  @Nullable
  public AdapterItem getSelectedItem() {
    return selectedItem;
  }

  public int getSelectedIndex() {
    return indexOf(selectedItem);
  }

  /** Selects the item, when it is selectable, or clears the selection for null. */
  public void setSelection(@Nullable AdapterItem item) {
    if (item != null && !item.isSelectable()) {
      return;
    }
    AdapterItem oldItem = selectedItem;
    selectedItem = item;
    if (oldItem != item) {
      notifyIndexChanged(indexOf(oldItem));
      notifyIndexChanged(indexOf(item));
    }
  }

  public void setSelectedIndex(int index) {
    setSelection(index >= 0 && index < data.size() ? data.get(index) : null);
  }

  /** Binds the item again, for example after its thumbnail or state changed. */
  public void updateItem(@Nullable AdapterItem item) {
    notifyIndexChanged(indexOf(item));
  }

  public void notifyIndexChanged(int index) {
    if (index >= 0 && index < data.size()) {
      ThreadUtils.runOnMainThread(new NotifyItemChangedTask(this, index));
    }
  }

  /** Hands the item to the click listener, as a click on its view does. */
  public void performItemClick(@Nullable AdapterItem item) {
    if (itemClickListener != null && item != null) {
      itemClickListener.onItemClick(item);
    }
  }

  /** Scrolls the lists that show this adapter until the item is visible. */
  public void ensureVisible(@Nullable AdapterItem item) {
    if (item == null) {
      return;
    }
    for (RecyclerView view : attachedViews) {
      if (view instanceof HorizontalListView) {
        ((HorizontalListView) view).scrollItemToVisibleArea(item);
      } else {
        view.scrollToPosition(indexOf(item));
      }
    }
  }

  public void scrollToIndex(int index) {
    if (index >= 0 && index < data.size()) {
      ensureVisible(data.get(index));
    }
  }

  @Override
  public int getItemCount() {
    return data.size();
  }

  /** The view type is the item's layout, which also names its holder class. */
  @Override
  public int getItemViewType(int position) {
    AdapterItem item = data.get(position);
    int layout = item.getLayout(flavor);
    holderClasses.put(layout, item.getViewHolderClass());
    return layout;
  }

  @NonNull
  @Override
  public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
    Class<? extends ItemViewHolder> holderClass = holderClasses.get(viewType);
    try {
      Constructor<? extends ItemViewHolder> constructor = holderClass.getConstructor(View.class);
      ItemViewHolder holder = constructor.newInstance(view);
      holder.adapter = this;
      RecyclerView.LayoutManager layoutManager = parent instanceof RecyclerView ? ((RecyclerView) parent).getLayoutManager() : null;
      holder.isInVerticalLayout = layoutManager instanceof LinearLayoutManager
          && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL;
      return holder;
    } catch (java.lang.reflect.InvocationTargetException e) {
      throw new RuntimeException(e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException("The view holder " + holderClass + " needs a public constructor that takes the item view", e);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
    AdapterItem item = data.get(position);
    holder.bind(item, item == selectedItem);
  }

  @Override
  public void onViewAttachedToWindow(@NonNull ItemViewHolder holder) {
    holder.isAttached = true;
    // A holder with a call table (the colour item's) hears the editor's events while shown.
    if (holder.stateHandler != null) {
      holder.stateHandler.registerListener(holder);
    }
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull ItemViewHolder holder) {
    holder.isAttached = false;
    if (holder.stateHandler != null) {
      holder.stateHandler.unregisterListener(holder);
    }
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    attachedViews.add(recyclerView);
  }

  @Override
  public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
    attachedViews.remove(recyclerView);
  }

  /**
   * Shows one item. bindData runs on the main thread; the data of createAsyncData, such as a
   * decoded thumbnail, is made in the background and then handed to bindData(item, data).
   */
  public abstract static class ItemViewHolder<ITEM, DATA> extends RecyclerView.ViewHolder {
    protected final float uiDensity;
    protected boolean isAttached = false;
    /** Whether the list runs top to bottom, so that sizes along it are heights. */
    protected boolean isInVerticalLayout = false;
    /** A holder that only takes room, such as a spacer's, sets this false. */
    protected boolean receiveTouches = true;
    @Nullable
    protected ItemAdapter adapter;
    @Nullable
    private ITEM boundItem;
    /** The state of the editor that shows this list, there from the constructor on; null outside one. */
    protected final StateHandler stateHandler;

    public ItemViewHolder(View itemView) {
      super(itemView);
      uiDensity = itemView.getResources().getDisplayMetrics().density;
      StateHandler found = null;
      try {
        found = StateHandler.findInViewContext(itemView.getContext());
      } catch (StateHandler.StateHandlerNotFoundException ignored) {
        // A list outside an editor has no state.
      }
      stateHandler = found;
    }

    public StateHandler getStateHandler() {
      return stateHandler;
    }

    public Context getContext() {
      return itemView.getContext();
    }

    @SuppressWarnings("unchecked")
    final void bind(AdapterItem item, boolean selected) {
      final ITEM typedItem = (ITEM) item;
      boundItem = typedItem;
      itemView.setClickable(receiveTouches);
      bindData(typedItem);
      setSelectedState(selected);
      item.onBind(itemView);
      ThreadUtils.execute(new Runnable() {
        @Override
        public void run() {
          final DATA asyncData = createAsyncData(typedItem);
          if (asyncData != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
              @Override
              public void run() {
                // The holder may show another item by now.
                if (boundItem == typedItem) {
                  bindData(typedItem, asyncData);
                }
              }
            });
          }
        }
      });
    }

    public abstract void bindData(ITEM item);

    public void bindData(ITEM item, DATA data) {
    }

    /** Runs in the background; null means there is nothing to hand to bindData(item, data). */
    @Nullable
    public DATA createAsyncData(ITEM item) {
      return null;
    }

    public void setSelectedState(boolean selected) {
    }

    /** Makes the bound item the adapter's selection. */
    protected void dispatchSelection() {
      if (adapter != null) {
        adapter.setSelection((AdapterItem) boundItem);
      }
    }

    protected void dispatchOnItemClick() {
      if (adapter != null) {
        adapter.performItemClick((AdapterItem) boundItem);
      }
    }

    /** Binds the bound item again. */
    protected void dispatchInvalidate() {
      if (adapter != null) {
        adapter.updateItem((AdapterItem) boundItem);
      }
    }
  }
}
