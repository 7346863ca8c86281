/*
 * Robolectric tests of UI helpers: reading colors and drawables from styled attributes given as
 * resource references or inline values, tint filters and tint-mode codes, resolving theme
 * attributes, small math helpers, RTL padding and dp conversion, and MaterialShapeDrawable
 * updates. The themed context lets theme attributes such as colorAccent resolve. A counting
 * drawable subclass shows which calls cause a redraw.
 */
package app.sdk.util

import android.R.attr
import android.content.pm.ApplicationInfo
import android.content.res.ColorStateList
import android.graphics.*
import android.graphics.PorterDuff.Mode
import android.graphics.drawable.ColorDrawable
import android.view.*
import android.widget.FrameLayout
import androidx.appcompat.widget.TintTypedArray
import com.google.android.material.elevation.ElevationOverlayProvider
import com.google.android.material.shape.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SdkUtilsUiTest {
    private val app = RuntimeEnvironment.getApplication()
    private val ctx = ContextThemeWrapper(app, android.R.style.Theme_Material_Light_DarkActionBar)

    /**
     * Builds a typed array with textColor at index 0 and background at index 1, taken from a built
     * attribute set.
     */
    private fun array(color: String, background: String) = ctx.obtainStyledAttributes(Robolectric.buildAttributeSet()
        .addAttribute(attr.textColor, color).addAttribute(attr.background, background).build(),
        intArrayOf(attr.textColor, attr.background))

    @Test
    fun attributesGiveResourcesOrInlineValues() {
        val refs = array("@android:color/primary_text_dark", "@android:drawable/ic_delete")
        val color = ctx.getColorStateList(android.R.color.primary_text_dark).defaultColor
        val inline = array("#ff00ff00", "#ffff0000")
        assertNotNull(getDrawableFromAttr(ctx, refs, 1))
        // An inline color for a drawable attribute comes back as a ColorDrawable.
        assertEquals(Color.RED, (getDrawableFromAttr(ctx, inline, 1) as ColorDrawable).color)
        // Both color helpers give the resource's default color for the reference array and green
        // for the inline one.
        assertEquals(listOf(color, color, Color.GREEN, Color.GREEN), listOf(refs, inline).flatMap { a ->
            listOf(getColorStateListFromAttr(ctx, a, 0), getColorStateListFromTheme(ctx, TintTypedArray(ctx, a), 0)).map { it!!.defaultColor } })
    }

    @Test
    fun tintFilterAndModes() {
        val pressed = intArrayOf(attr.state_pressed)
        val colors = ColorStateList(arrayOf(pressed), intArrayOf(Color.RED))
        val drawable = ColorDrawable()
        // A null tint list or a null mode gives no filter.
        assertNull(createTintFilter(drawable, null, Mode.SRC_IN) ?: createTintFilter(drawable, colors, null))
        val tint = { createTintFilter(drawable, colors, Mode.SRC_IN) }
        // The drawable's default state matches no entry, so the filter uses transparent.
        assertEquals(PorterDuffColorFilter(Color.TRANSPARENT, Mode.SRC_IN), tint())
        drawable.state = pressed
        // Once the state is pressed, the red entry is used.
        assertEquals(PorterDuffColorFilter(Color.RED, Mode.SRC_IN), tint())
        // Codes 3, 5, 9, 14, 15 and 16 map to the modes shown; any other code, such as 4, returns
        // the given default.
        assertEquals(listOf(Mode.SRC_OVER, Mode.SRC_IN, Mode.SRC_ATOP, Mode.MULTIPLY, Mode.SCREEN, Mode.ADD, Mode.XOR),
            listOf(3, 5, 9, 14, 15, 16, 4).map { parseTintMode(it, Mode.XOR) })
    }

    @Test
    fun themeAttributesResolveByTypeAndMath() {
        val accent = attr.colorAccent
        val none = attr.layout_width
        // resolveOrThrow returns the resolved data, which for colorAccent equals its color.
        assertEquals(ctx.obtainStyledAttributes(intArrayOf(accent)).getColor(0, 0), resolveOrThrow(ctx, accent, "Chip"))
        // Boolean theme attributes give their value. The unset layout_width returns the default,
        // and the non-boolean colorAccent gives false here.
        assertEquals(listOf(true, false, false, true), listOf(resolveBoolean(ctx, attr.windowActionBar, false),
            resolveBoolean(ctx, attr.windowNoTitle, true), resolveBoolean(ctx, accent, false), resolveBoolean(ctx, none, true)))
        val e = assertThrows(IllegalArgumentException::class.java) { resolveOrThrow(ctx, none, "Chip") }
        // The message names the requesting component and the missing attribute.
        assertTrue(e.message, e.message!!.startsWith("Chip requires a value for the android:attr/layout_width"))
        // The points (1,1) and (4,5) form a 3-4-5 triangle. lerp is not clamped, so a fraction of
        // 1.5 gives 25.
        assertEquals(listOf(5f, 12.5f, 25f), listOf(distance(1f, 1f, 4f, 5f), lerp(10f, 20f, 0.25f), lerp(10f, 20f, 1.5f)))
    }

    @Test
    @Config(qualifiers = "ar-xhdpi")
    fun rtlXhdpi() {
        assertTrue(app.isRtlLayout)
        assertEquals(32f, dpToPx(app, 16))
        // Without this flag, the view's RTL layout direction would not take effect.
        app.applicationInfo.run { flags = flags or ApplicationInfo.FLAG_SUPPORTS_RTL }
        val view = View(app).apply { layoutDirection = View.LAYOUT_DIRECTION_RTL }
        // The arguments act as start, top, end and bottom, so under RTL start 1 lands on the right
        // and end 3 on the left.
        setPaddingCompat(view, 1, 2, 3, 4)
        assertEquals(listOf(3, 2, 1, 4), listOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom))
    }

    /**
     * Counts invalidateSelf calls instead of invalidating.
     */
    private class Shape : MaterialShapeDrawable() { var redraws = 0; override fun invalidateSelf() { redraws++ } }

    @Test
    fun shapesApplyOnlyChangesAndSumAncestorElevation() {
        val shape = Shape()
        val view = View(app).apply { background = shape; elevation = 7f }
        view.setShapeInterpolation(0.5f)
        // Setting the same value again does not redraw, so the count stays at 1.
        view.setShapeInterpolation(0.5f)
        assertTrue(shape.drawableState.interpolation == 0.5f && shape.redraws == 1)
        // Ancestor elevations are 3 and 2, so the parent sum is 5; the view's own 7 is not
        // included.
        val inner = FrameLayout(app).apply { elevation = 3f; addView(view) }
        FrameLayout(app).apply { elevation = 2f; addView(inner) }
        // With the overlay provider disabled, the parent elevation stays 0.
        shape.drawableState.elevationOverlayProvider = ElevationOverlayProvider(false)
        view.updateElevationOffset(shape)
        assertEquals(0f, shape.drawableState.parentAbsoluteElevation)
        shape.drawableState.elevationOverlayProvider = ElevationOverlayProvider(true)
        view.updateElevationOffset(shape)
        // A second call with an unchanged sum does not redraw, leaving 2 redraws in total: one
        // from interpolation and one from elevation.
        view.updateElevationOffset(shape)
        assertTrue(shape.drawableState.parentAbsoluteElevation == 5f && shape.redraws == 2)
        // Code 1 gives a cut corner and code 0 a rounded one.
        assertTrue(createCornerTreatment(1) is CutCornerTreatment && createCornerTreatment(0) is RoundedCornerTreatment)
    }
}
