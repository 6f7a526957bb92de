/*
 * URL span that keeps URLSpan's link styling but draws its text without an underline.
 */
package com.sylarel.nora.util;

import kotlin.jvm.internal.Intrinsics;

import android.text.TextPaint;
import android.text.style.URLSpan;

public final class NoUnderlineUrlSpan extends android.text.style.URLSpan
{
   public NoUnderlineUrlSpan(String str) {
      super(str);
   }

   @Override // android.text.style.CharacterStyle
   public void updateDrawState(TextPaint textPaint) {
      Intrinsics.checkNotNullParameter(textPaint, "ds");
      super.updateDrawState(textPaint);
      // Runs after super so it overrides any underline set there.
      textPaint.setUnderlineText(false);
   }
}
