/*
 * Binds a colour item into a list row: bindData fills the swatch view with the item's colour value
 * and shows the item's name. Taps on the content holder drive the click and selection dispatch,
 * and setSelectedState marks that same holder selected so its drawable state can show it.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.panels.item.BaseColorItem;

@Keep
public class ObviLixColorViewHolder extends ItemAdapter.ItemViewHolder<BaseColorItem, Void> implements View.OnClickListener {

    private final View colorView;
    private final TextView labelView;
    private final View contentHolder;
    private AssetConfig assetConfig;

    @Keep
    public ObviLixColorViewHolder(View itemView) {
        super(itemView);

        colorView = itemView.findViewById(R.id.colorView);
        labelView = itemView.findViewById(R.id.label);
        contentHolder = itemView.findViewById(R.id.contentHolder);

        // Only the content holder takes taps, not the whole item view.
        contentHolder.setOnClickListener(this);
        assetConfig = stateHandler.getStateModel(AssetConfig.class);

    }

    @Override
    public void onClick(View v) {
        // Item-click is dispatched before selection here; ObviLixViewHolder uses the reverse
        // order.
        dispatchOnItemClick();
        dispatchSelection();
    }

    @Override
    public void bindData(BaseColorItem data) {
        // The colour value is a packed ARGB int, drawn as a flat background colour behind the
        // swatch.
        colorView.setBackgroundColor(data.getColor().getColorValue());
        labelView.setText(data.getName());
    }

    @Override
    public void setSelectedState(boolean isSelected) {
        contentHolder.setSelected(isSelected);
    }
}
