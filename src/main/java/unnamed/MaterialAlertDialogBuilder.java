/*
 * Builds alert dialogs with Material styling. The constructor wraps the caller's context in the
 * alert dialog style and any overlay resolved from materialAlertDialogTheme, then reads four
 * background insets and a color from the style's attributes and prepares a MaterialShapeDrawable.
 * create() wraps that drawable in an InsetDrawable as the window background, copies the decor
 * view's elevation onto it, and installs a DialogTouchListener with the same insets. Because
 * create reads insets and backgroundDrawable, it depends on state that only the constructor sets.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;

import com.ixlezo.accessimindreader.R;

/** Builder for AlertDialogs that display with the Material Dialog theme. */
public final class MaterialAlertDialogBuilder extends AlertDialogBuilderBase {
    public final Rect insets;
    public final MaterialShapeDrawable backgroundDrawable;

    public MaterialAlertDialogBuilder(ContextThemeWrapper context) {
        // The overlay id is resolved twice from the same attribute on the caller's context: once
        // inside the wrapping helper and once as the theme id passed to the superclass.
        super(
                wrapContextThemeWrapperWithOverlays(context),
                getOverridingThemeResId(getMaterialAlertDialogThemeOverlay(context)));

        // The context comes from the params the superclass built, so every attribute lookup below
        // sees the style and overlays rather than the caller's own theme.
        Context materialDialogContext = ((AlertParams) params).context;

        Resources.Theme theme = materialDialogContext.getTheme();

        int alertDialogStyleId =
                R.style.MaterialAlertDialog_MaterialComponents;

        ThemeEnforcement.checkCompatibleTheme(
                materialDialogContext,
                /* attrs= */ null,
                R.attr.alertDialogStyle,
                alertDialogStyleId);

        ThemeEnforcement.checkTextAppearance(
                materialDialogContext,
                /* attrs= */ null,
                StyleableAttrs.ATTRS, R.attr.alertDialogStyle,
                alertDialogStyleId, new int[0]);

        // When the theme sets no alertDialogStyle, values come from
        // MaterialAlertDialog_MaterialComponents.
        final TypedArray dialogAttrs =
                materialDialogContext.obtainStyledAttributes(
                        /* set= */ null, StyleableAttrs.ATTRS,
                        R.attr.alertDialogStyle, alertDialogStyleId);

        // These dimension resources are used only when the styled attribute at the matching index
        // is unset.
        final int backgroundInsetStartFallback =
                materialDialogContext
                        .getResources()
                        .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start);

        final int backgroundInsetTopFallback =
                materialDialogContext
                        .getResources()
                        .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top);

        final int backgroundInsetEndFallback =
                materialDialogContext
                        .getResources()
                        .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end);

        final int backgroundInsetBottomFallback =
                materialDialogContext
                        .getResources()
                        .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom);

        // Indices 2, 3, 1 and 0 are positions in StyleableAttrs.ATTRS, so reordering that array
        // changes which inset each read returns.
        int backgroundInsetStart =
                dialogAttrs.getDimensionPixelSize(
                        2,
                        backgroundInsetStartFallback);

        int backgroundInsetTop =
                dialogAttrs.getDimensionPixelSize(
                        3,
                        backgroundInsetTopFallback);

        int backgroundInsetEnd =
                dialogAttrs.getDimensionPixelSize(
                        1, backgroundInsetEndFallback);

        int backgroundInsetBottom =
                dialogAttrs.getDimensionPixelSize(
                        0,
                        backgroundInsetBottomFallback);

        // The array is recycled only after its last read, because a recycled TypedArray must not
        // be used again.
        dialogAttrs.recycle();

        // Start and end insets swap sides in right-to-left layouts.
        int direction = materialDialogContext.getResources().getConfiguration()
                .getLayoutDirection();

        boolean rtl = direction == View.LAYOUT_DIRECTION_RTL;

        // With start 24 and end 16 in a right-to-left layout, left becomes 16 and right becomes
        // 24.
        int insetLeft = rtl ? backgroundInsetEnd : backgroundInsetStart;
        int insetRight = rtl ? backgroundInsetStart : backgroundInsetEnd;

        insets = new Rect(
                insetLeft,
                backgroundInsetTop,
                insetRight,
                backgroundInsetBottom);

        // The surface color is the fallback for the color read at index 4 below.
        final int surfaceColor =
                MaterialColors.getColor(
                        materialDialogContext,
                        R.attr.colorSurface,
                        MaterialAlertDialogBuilder.class.getCanonicalName());

        // The attributes are obtained a second time because the first array has already been
        // recycled.
        TypedArray colorAttrs =
                materialDialogContext.obtainStyledAttributes(
                        /* set= */ null, StyleableAttrs.ATTRS,
                        R.attr.alertDialogStyle, alertDialogStyleId);

        // This value, or the surface color when index 4 is unset, becomes the drawable's fill
        // color.
        int strokeColor = colorAttrs.getColor(4, surfaceColor);

        colorAttrs.recycle();

        MaterialShapeDrawable materialShapeDrawable =
                new MaterialShapeDrawable(
                        materialDialogContext,
                        /* attrs= */ null,
                        R.attr.alertDialogStyle,
                        alertDialogStyleId);

        materialShapeDrawable.initializeElevationOverlay(materialDialogContext);
        materialShapeDrawable.setFillColor(ColorStateList.valueOf(strokeColor));

        // android.R.attr.dialogCornerRadius exists only from API 28, so older devices keep the
        // corners from the style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final TypedValue cornerSize = new TypedValue();
            // Passing true follows resource references to the final value, and the result is
            // ignored because the type check below covers an unresolved attribute.
            theme.resolveAttribute(android.R.attr.dialogCornerRadius, cornerSize, true);

            float cornerRadius =
                    cornerSize.getDimension(materialDialogContext.getResources().getDisplayMetrics());

            // Only a non-negative dimension replaces the corners, and all four get the same
            // absolute size; 8dp at density 2 gives 16px.
            if (cornerSize.type == TypedValue.TYPE_DIMENSION && cornerRadius >= 0) {
                ShapeAppearanceModelBuilder shapeBuilder =
                        materialShapeDrawable.drawableState.shapeAppearance.toBuilder();
                shapeBuilder.topLeftCornerSize = new AbsoluteCornerSize(cornerRadius);
                shapeBuilder.topRightCornerSize = new AbsoluteCornerSize(cornerRadius);
                shapeBuilder.bottomRightCornerSize = new AbsoluteCornerSize(cornerRadius);
                shapeBuilder.bottomLeftCornerSize = new AbsoluteCornerSize(cornerRadius);
                materialShapeDrawable.setShapeAppearanceModel(shapeBuilder.build());
            }
        }

        this.backgroundDrawable = materialShapeDrawable;
    }

    private static Context wrapContextThemeWrapperWithOverlays(
            ContextThemeWrapper context) {
        // A zero id means no overlay, and then the style-wrapped context is returned unchanged.
        int themeOverlayId = getOverridingThemeResId(getMaterialAlertDialogThemeOverlay(context));
        Context themedContext =
                ThemeOverlayUtils.wrap(
                        context,
                        null,
                        R.attr.alertDialogStyle,
                        R.style.MaterialAlertDialog_MaterialComponents);
        return themeOverlayId != 0 ? new ThemeContextWrapper(themedContext, themeOverlayId) : themedContext;
    }

    private static int getOverridingThemeResId(TypedValue overlayValue) {

        // An attribute that does not resolve gives null, which maps to 0.
        int overlayId = overlayValue == null ? 0 : overlayValue.data;

        return overlayId;
    }

    private static TypedValue getMaterialAlertDialogThemeOverlay(Context context) {
        TypedValue materialAlertDialogThemeOverlay =
                MaterialAttributes.resolve(context, R.attr.materialAlertDialogTheme);

        return materialAlertDialogThemeOverlay;
    }

    // These setters always throw; the helper methods below call the superclass setters instead.

    @Override
    public AlertDialogBuilderBase setTitle(int titleId) {
        throw new NullPointerException();
    }

    @Override
    public AlertDialogBuilderBase setMessage(int message) {
        throw new NullPointerException();
    }

    @Override
    public AlertDialogBuilderBase setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        throw new NullPointerException();
    }

    @Override
    public AlertDialogBuilderBase setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        throw new NullPointerException();
    }

    public void setCancelButton() {
        super.setNegativeButton(android.R.string.cancel, null);
    }
    public void setResetTitle() {
        super.setTitle(R.string.reader_material_reset);
    }
    public void setResetQuestionMessage() {
        super.setMessage(R.string.reader_material_reset_question);
    }
    public void setOkButton(UndoImportClickListener undoImportClickListener) {
        super.setPositiveButton(android.R.string.ok, undoImportClickListener);
    }

    @Override
    public AlertDialogBuilderBase setNeutralButton(
            CharSequence text, DialogInterface.OnClickListener listener) {
        // The caller's text and listener are discarded, and null is passed for both.
        return super.setNeutralButton(null, null);
    }

    @Override
    public AlertDialog create() {
        final AlertDialog dialog = super.create();

        Window window = dialog.getWindow();

        View dialogView = window.getDecorView();

        // Copying the decor view's elevation keeps the drawable's elevation overlay in step with
        // the window.
        if (backgroundDrawable != null) {
            backgroundDrawable.setElevation(
                    dialogView.getElevation());
        }

        Drawable dialogBackground =
                new InsetDrawable(
                        backgroundDrawable, insets.left, insets.top, insets.right, insets.bottom);

        window.setBackgroundDrawable(dialogBackground);
        // The touch listener gets the same Rect that insets the drawn background.
        dialogView.setOnTouchListener(new DialogTouchListener(dialog, this.insets));

        return dialog;
    }
}
