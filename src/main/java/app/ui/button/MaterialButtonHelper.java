/*
 * Builds and updates a MaterialButton's background from the shape, tint, stroke, ripple and inset
 * values held in its mutable fields. updateBackground makes two layers from shapeAppearance and
 * stacks them in a LayerDrawable with the insets applied. Because ripple support is always on, it
 * wraps that stack in an InsetDrawable inside a RippleDrawable, sets the result as the button's
 * internal background, and stores it in layerDrawable. getShapeLayer and getSurfaceLayer find the
 * layers again by index, so updateShapeAppearance and updateStrokeColors can change the existing
 * layers instead of rebuilding them. On API 22 and below a shape change rebuilds the whole
 * background.
 */
package app.ui.button;

import V.X_2;

import V4.f_2;
import V4.g_2;
import V4.k_2;
import V4.u_2;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import java.util.WeakHashMap;

public final class MaterialButtonHelper {
  
  /**
   * True on API 22 and below. There updateShapeAppearance rebuilds the background instead of
   * updating the layers.
   */
  public static final boolean isLegacyApi;
  /**
   * Set to true in the static block, so updateBackground always takes the ripple branch.
   */
  public static final boolean supportsRipple;
  public ColorStateList backgroundTint;
  public boolean checkable;
  public int elevation;
  public int cornerRadius;
  public ColorStateList strokeColor;
  public int strokeWidth;
  /**
   * When set, setInsets does not rebuild the background, and updateShapeAppearance updates the
   * existing layers even on API 22 and below.
   */
  public boolean skipPaddingUpdate;
  public boolean hasPendingUpdate;
  public Drawable rippleMask;
  public ColorStateList rippleColor;
  public int insetTop;
  public PorterDuff.Mode tintMode;
  public boolean visibleBackground;
  public final MaterialButton materialButton;
  public k_2 shapeAppearance;
  public int insetLeft;
  public int insetRight;
  public int insetBottom;
  public LayerDrawable layerDrawable;
  /**
   * Chooses the colour list for layer 0: the colorSurface theme attribute when true, otherwise 0.
   */
  public boolean hasCheckedColor = false;

  public MaterialButtonHelper(MaterialButton materialButton, k_2 shapeAppearance) {
    this.materialButton = materialButton;
    this.shapeAppearance = shapeAppearance;
    this.skipPaddingUpdate = false;
    this.hasPendingUpdate = false;
    this.visibleBackground = true;
  }

  /**
   * Returns rippleMask. It is index 2 in the three-layer stack, or index 1 in the RippleDrawable,
   * whose layer 0 is the inset content. Returns null if there is no such layer.
   */
  public final u_2 getSurfaceLayer() {
    LayerDrawable layers = this.layerDrawable;
    if ((layers != null) && (layers.getNumberOfLayers() > 1)) {
      if (this.layerDrawable.getNumberOfLayers() > 2) {
        return (u_2) this.layerDrawable.getDrawable(2);
      }
      return (u_2) this.layerDrawable.getDrawable(1);
    }
    return null;
  }


  /**
   * background true picks layer 0, with tint 0, and false picks layer 1, tinted with
   * backgroundTint. With ripple support, both sit inside the InsetDrawable.
   */
  public final g_2 getShapeLayer(boolean background) {
    LayerDrawable layers = this.layerDrawable;
    if ((layers != null) && (layers.getNumberOfLayers() > 0)) {
      if (supportsRipple) {
        // the ripple wraps an inset drawable around the shape layers
        return (g_2)
            ((LayerDrawable)
                    ((InsetDrawable) this.layerDrawable.getDrawable(0)).getDrawable())
                .getDrawable(!background ? 1 : 0);
      }
      return (g_2) this.layerDrawable.getDrawable(!background ? 1 : 0);
    }
    return null;
  }

  public final void updateShapeAppearance(k_2 shapeAppearance) {
    this.shapeAppearance = shapeAppearance;
    // On API 22 and below the background is rebuilt, and the padding read beforehand is set back
    // in case the new background changed it.
    if ((isLegacyApi) && (!this.skipPaddingUpdate)) {
      WeakHashMap tagMap = X_2.a;
      View view = this.materialButton;
      int paddingStart = view.getPaddingStart();
      int paddingTop = view.getPaddingTop();
      int paddingEnd = view.getPaddingEnd();
      int paddingBottom = view.getPaddingBottom();
      updateBackground();
      view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
    } else {
      // Otherwise the existing layers are updated and any missing layer is skipped, so nothing
      // changes before the first updateBackground.
      if (getShapeLayer(false) != null) {
        getShapeLayer(false).setShapeAppearanceModel(shapeAppearance);
      }
      if (getShapeLayer(true) != null) {
        getShapeLayer(true).setShapeAppearanceModel(shapeAppearance);
      }
      if (getSurfaceLayer() != null) {
        getSurfaceLayer().setShapeAppearanceModel(shapeAppearance);
      }
    }
  }

  /**
   * Stores the new top and bottom insets and shifts the padding by how much they changed. For
   * example, an old top of 6, a new top of 10 and a padding of 20 gives a padding of 24, so the
   * content keeps its place inside the inset background.
   */
  public final void setInsets(int top, int bottom) {
    WeakHashMap tagMap = X_2.a;
    View view = this.materialButton;
    int paddingStart = view.getPaddingStart();
    int paddingTop = view.getPaddingTop();
    int paddingEnd = view.getPaddingEnd();
    int paddingBottom = view.getPaddingBottom();
    int oldTop = this.insetTop;
    int oldBottom = this.insetBottom;
    this.insetBottom = bottom;
    this.insetTop = top;
    if (!this.skipPaddingUpdate) {
      updateBackground();
    }
    view.setPaddingRelative(paddingStart, (paddingTop + top) - oldTop, paddingEnd, (paddingBottom + bottom) - oldBottom);
  }

  public final void updateBackground() {
    g_2 foreground = new g_2(this.shapeAppearance);
    MaterialButton button = this.materialButton;
    foreground.j(button.getContext());
    N.a_2.h(foreground, this.backgroundTint);
    PorterDuff.Mode mode = this.tintMode;
    if (mode != null) {
      N.a_2.i(foreground, mode);
    }
    float strokeWidthValue = this.strokeWidth;
    ColorStateList strokeColorValue = this.strokeColor;
    foreground.a.k = strokeWidthValue;
    foreground.invalidateSelf();
    f_2 foregroundState = foreground.a;
    // The colour list is compared by reference. Only a different object replaces it and triggers
    // onStateChange with the current state.
    if (foregroundState.d != strokeColorValue) {
      foregroundState.d = strokeColorValue;
      foreground.onStateChange(foreground.getState());
    }
    g_2 background = new g_2(this.shapeAppearance);
    background.setTint(0);
    float strokeWidthBackground = this.strokeWidth;
    int strokeColorInt = this.hasCheckedColor ? C2.a_2.x(button, com.sylarel.nora.R.attr.colorSurface) : 0;
    background.a.k = strokeWidthBackground;
    background.invalidateSelf();
    ColorStateList list = ColorStateList.valueOf(strokeColorInt);
    f_2 backgroundState = background.a;
    if (backgroundState.d != list) {
      backgroundState.d = list;
      background.onStateChange(background.getState());
    }
    Drawable drawable;
    if (supportsRipple) {
      // The mask is a new layer built from the same shapeAppearance. It becomes the
      // RippleDrawable's second layer, which getSurfaceLayer returns.
      N.a_2.g(this.rippleMask = new g_2(this.shapeAppearance), -1);
      ColorStateList rippleColors = T4.d_2.c(this.rippleColor);
      Drawable[] drawables = {background, foreground};
      LayerDrawable layers = new LayerDrawable(drawables);
      int left = this.insetLeft;
      int top = this.insetTop;
      int right = this.insetRight;
      int bottom = this.insetBottom;
      InsetDrawable inset = new InsetDrawable((Drawable) layers, left, top, right, bottom);
      RippleDrawable ripple = new RippleDrawable(rippleColors, inset, this.rippleMask);
      drawable = ripple;
      // layerDrawable holds the RippleDrawable, not the inner LayerDrawable, which is why
      // getShapeLayer unwraps layer 0 first.
      this.layerDrawable = ripple;
    } else {
      k_2 shape = this.shapeAppearance;
      g_2 shapeDrawable = new g_2(shape);
      T4.a_2 spec = new T4.a_2();
      spec.a = shapeDrawable;
      spec.b = false;
      // This branch builds the mask from a separate shape layer and puts it third, at index 2.
      N.a_2.h(this.rippleMask = new T4.b_2(spec), T4.d_2.c(this.rippleColor));
      Drawable[] drawables = {background, foreground, this.rippleMask};
      LayerDrawable layers = this.layerDrawable = new LayerDrawable(drawables);
      int left = this.insetLeft;
      int top = this.insetTop;
      int right = this.insetRight;
      int bottom = this.insetBottom;
      drawable = new InsetDrawable((Drawable) layers, left, top, right, bottom);
    }
    // After the background is installed, layer 1 gets the elevation and the button's current
    // drawable state, so a rebuilt background matches the button's state at once.
    this.materialButton.setInternalBackground(drawable);
    g_2 shapeLayer = getShapeLayer(false);
    if (shapeLayer != null) {
      shapeLayer.k(this.elevation);
      shapeLayer.setState(button.getDrawableState());
    }
  }

  /**
   * Reapplies stroke width and stroke colours to the existing layers without rebuilding. The background
   * is only updated when a foreground layer exists.
   */
  public final void updateStrokeColors() {
    int i = 0;
    g_2 foreground = getShapeLayer(false);
    g_2 background = getShapeLayer(true);
    if (foreground != null) {
      float strokeWidthValue = this.strokeWidth;
      ColorStateList strokeColorValue = this.strokeColor;
      foreground.a.k = strokeWidthValue;
      foreground.invalidateSelf();
      f_2 state = foreground.a;
      if (state.d != strokeColorValue) {
        state.d = strokeColorValue;
        foreground.onStateChange(foreground.getState());
      }
      if (background != null) {
        float strokeWidthBackground = this.strokeWidth;
        int strokeColorInt = this.hasCheckedColor ? C2.a_2.x(this.materialButton, com.sylarel.nora.R.attr.colorSurface) : i;
        background.a.k = strokeWidthBackground;
        background.invalidateSelf();
        ColorStateList list = ColorStateList.valueOf(strokeColorInt);
        f_2 backgroundState = background.a;
        if (backgroundState.d != list) {
          backgroundState.d = list;
          background.onStateChange(background.getState());
        }
      }
    }
  }

  static {
    int sdkInt =  Build.VERSION.SDK_INT;
    supportsRipple = true;
    isLegacyApi = sdkInt <= 22;
  }
}
