/*
 * Shows an item's thumbnail tinted with the theme's icon colour. The constructor reads
 * imgly_icon_color from the UI theme and builds a Paint whose colour filter first removes
 * saturation and then scales each channel by that colour. bindData sets the thumbnail and hands
 * this paint to the image view as its hardware layer paint, and selection state is mirrored onto
 * the content holder.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.Keep;

import com.horcrux.svg.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.panels.item.ObviLixItem;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

@Keep
public class ObviLixViewHolder extends ItemAdapter.ItemViewHolder<ObviLixItem, Void> implements View.OnClickListener {

    protected final ImageSourceView imageView;
    public final View contentHolder;

    @Keep
    public ObviLixViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        contentHolder = itemView.findViewById(com.misavia.learning.R.id.contentHolder);
        contentHolder.setOnClickListener(this);

        int theme = getStateHandler().getStateModel(UiConfigTheme.class).getTheme();
        TypedArray a = itemView.getContext().obtainStyledAttributes(theme, new int[]{com.misavia.learning.R.attr.imgly_icon_color});
        // White is the fallback, and its channels all scale by 1, which leaves the grey image
        // unchanged.
        int color = a.getColor(0, Color.WHITE);
        a.recycle();
        ColorMatrix colorMatrixIdentity = new ColorMatrix();
        ColorMatrix colorMatrixBW = new ColorMatrix(); // Black-White ( greyscale )
        // A diagonal matrix scales R, G, B and A by the icon colour's components over 255; a
        // colour with red 255, green 51 and blue 0 keeps red, cuts green to a fifth and drops
        // blue.
        ColorMatrix colorMatrixColor = new ColorMatrix(new float[]{
                Color.red(color) / 255f, 0, 0, 0, 0,
                0, Color.green(color) / 255f, 0, 0, 0,
                0, 0, Color.blue(color) / 255f, 0, 0,
                0, 0, 0, Color.alpha(color) / 255f, 0
        });

        colorMatrixBW.setSaturation(0.0f); // Grey
        // The tint is applied after the greyscale step, so the output is luminance times the icon
        // colour.
        colorMatrixBW.postConcat(colorMatrixColor); // Black-White+Color
        colorMatrixBW.postConcat(colorMatrixIdentity);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrixBW));
    }

    /**
     * Field initialisers run before the constructor body, so this Paint already exists when the
     * constructor configures it.
     */
    private Paint paint = new Paint();

    @Override
    public void onClick(View v) {
        dispatchSelection();
        // Selection is dispatched before item-click here, the reverse of
        // ObviLixColorViewHolder.
        dispatchOnItemClick();
    }

    @Override
    public void bindData(ObviLixItem data) {
        ImageSource source = data.getThumbnailSource();
        if (imageView != null) {
            imageView.setImageSource(source);
            // The colour filter works through the layer paint, so the tint covers everything the
            // image view draws.
            imageView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }

    }

    @Override
    public void setSelectedState(boolean isSelected) {
        contentHolder.setSelected(isSelected);
    }
}
