/*
 * Inflates a color state list from a selector XML element: each item child yields a state spec and
 * a color, which are gathered into growing arrays and then copied into a ColorStateList.
 * createFromXml advances the parser to the first start tag and hands over to parseItems, which
 * reads each item's attributes through the theme when one is given. An item color that refers to a
 * non-plain color resource is inflated recursively through createFromXml, and its default color is
 * taken. Optional alpha and L* attributes then adjust the color, the L* case by a search over
 * chroma and tone.
 */
package app.colors;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.math.MathUtils;

import com.karumi.dexter.R;

import java.io.IOException;
import java.lang.reflect.Array;

import org.xmlpull.v1.XmlPullParserException;

import styleable.StateSetAttrs;
import app.utils.AppUtils;

public abstract class ColorStateListInflater {
    /**
     * Per-thread TypedValue reused by parseItems for resource lookups, so each thread fills its
     * own instance rather than allocating one per item or sharing one across threads.
     */
    public static final ThreadLocal typedValueCache = new ThreadLocal();

    /**
     * Expects the parser to be on the selector start tag, with attrs following the parser so that
     * it describes each item tag as that tag is reached.
     */
    public static ColorStateList parseItems(Resources res, XmlResourceParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        Resources resources = res;
        String attrName = parser.getName();
        if (!attrName.equals("selector")) {
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + attrName);
        }
        // Items are the direct children of selector, one level deeper; tags nested more deeply are
        // passed over.
        int innerDepth = parser.getDepth() + 1;
        Object[] stateSpecList = new int[20][];
        int[] colorList = new int[20];
        int idx = 0;
        while (true) {
            int type = parser.next();
            // Event 1 is END_DOCUMENT in XmlPullParser. Below, event 3 is END_TAG, and an end tag
            // shallower than the items is selector's own closing tag, which ends the list.
            if (type == 1) {
                break;
            }
            int depth = parser.getDepth();
            if (depth < innerDepth && type == 3) {
                break;
            }
            // Event 2 is START_TAG; tags at item depth with any other name are ignored.
            if (type == 2 && depth <= innerDepth && parser.getName().equals("item")) {
                int[] itemAttrs = StateSetAttrs.COLOR_STATE_LIST_ITEM;
                TypedArray array;
                // With a theme, theme attribute references in the item can be resolved; without
                // one, attributes are read from resources alone.
                if (theme == null) {
                    array = resources.obtainAttributes(attrs, itemAttrs);
                } else {
                    array = theme.obtainStyledAttributes(attrs, itemAttrs, 0, 0);
                }
                // -1 means the color was not given as a resource reference.
                int baseColorResId = array.getResourceId(0, -1);
                int color;
                if (baseColorResId != -1) {
                    ThreadLocal threadLocal = typedValueCache;
                    TypedValue value = (TypedValue) threadLocal.get();
                    if (value == null) {
                        value = new TypedValue();
                        threadLocal.set(value);
                    }
                    // The final true resolves references down to the underlying value, so that its
                    // type can be tested.
                    resources.getValue(baseColorResId, value, true);
                    // Types 28..31 are the plain color integer types
                    boolean isColorType = value.type >= 28 && value.type <= 31;
                    if (!isColorType) {
                        // A reference to a non-plain color, such as another selector, is inflated
                        // recursively and its default color is used; any failure falls back to
                        // reading index 0 directly, with magenta if that holds no color.
                        try (XmlResourceParser nested = resources.getXml(baseColorResId)) {
                            color = createFromXml(resources, nested, theme).getDefaultColor();
                        } catch (Exception e) {
                            color = array.getColor(0, Color.MAGENTA);
                        }
                    } else {
                        color = array.getColor(0, Color.MAGENTA);
                    }
                } else {
                    color = array.getColor(0, Color.MAGENTA);
                }
                // Index 1 is preferred over index 3 for the alpha multiplier, and 1.0, meaning no
                // change, is used when neither is set.
                float alphaMod = array.hasValue(1) ? array.getFloat(1, 1.0f) : array.hasValue(3) ? array.getFloat(3, 1.0f) : 1.0f;
                // Index 2 is read for L* only from Android S on and only when present; otherwise
                // index 4 is read. The -1 default lies outside 0..100, so it means no L* override.
                float lStar = (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || !array.hasValue(2)) ? array.getFloat(4, -1.0f) : array.getFloat(2, -1.0f);
                // Recycling must come after the last read from array.
                array.recycle();
                // A spec array as long as the attribute count is filled from the front with state
                // ids, then trimmed to specCount.
                int numAttrs = attrs.getAttributeCount();
                int[] stateSpec = new int[numAttrs];
                int attrIndex = 0;
                int specCount = 0;
                while (attrIndex < numAttrs) {
                    int stateResId = attrs.getAttributeNameResource(attrIndex);
                    // The framework's color, alpha and lStar ids and the app's alpha and lStar are
                    // not states and are left out of the spec.
                    if (!(stateResId == 16843173 || stateResId == 16843551 || stateResId == 16844359 || stateResId == R.attr.alpha || stateResId == com.google.android.material.R.attr.lStar)) {
                        int nextCount = specCount + 1;
                        // A state written as false is stored as a negated id, which ColorStateList
                        // matches when that state is absent; for example, state_pressed=false
                        // stores minus the pressed id.
                        if (!attrs.getAttributeBooleanValue(attrIndex, false)) {
                            stateResId = -stateResId;
                        }
                        stateSpec[specCount] = stateResId;
                        specCount = nextCount;
                    }
                    attrIndex++;
                }
                int[] trimmedStateSpec = StateSet.trimStateSet(stateSpec, specCount);
                // Only values in 0..100 count as an L* request; the -1 default fails this test.
                boolean hasLstarOverride = lStar >= 0.0f && lStar <= 100.0f;
                if (alphaMod != 1.0f || hasLstarOverride) {
                    // Alpha is scaled and rounded from the original color before any L* change.
                    // For example, alpha 255 with alphaMod 0.5 gives (int)(127.5 + 0.5) = 128, and
                    // results are clamped to 0..255.
                    int modulatedAlpha = MathUtils.clamp((int) ((((float) Color.alpha(color)) * alphaMod) + 0.5f), 0, 255);
                    // Breaking out of this block skips the rest of the search and keeps the color
                    // already chosen.
                    lstarSearch:
                    {
                        if (hasLstarOverride) {
                            Cam16Color hctColor = Cam16Color.fromColor(color);
                            Illuminant illuminant = Illuminant.DEFAULT;
                            float upperChroma = hctColor.chroma;
                            // For near-zero chroma, or an L* that rounds to 0 or 100, the search
                            // is skipped and AppUtils.greyOfLstar(lStar) is used.
                            if (upperChroma < 1.0d || Math.round(lStar) <= 0.0d || Math.round(lStar) >= 100.0d) {
                                color = AppUtils.greyOfLstar(lStar);
                            } else {
                                float hue = hctColor.hue;
                                // Hue is clamped to 0..360 and then reused for every candidate.
                                if (hue < 0.0f) {
                                    hue = 0.0f;
                                } else {
                                    hue = Math.min(360.0f, hue);
                                }
                                // Binary search over chroma, and for each chroma over tone, for a color
                                // with the requested L* that stays close to the original hue
                                float chroma = upperChroma;
                                Cam16Color bestCamColor = null;
                                boolean isFirstLoop = true;
                                float lowerChroma = 0.0f;
                                // The outer loop stops once the chroma bounds are closer than 0.4;
                                // the inner loop bisects tone over 0..100 until the interval is at
                                // most 0.01 wide.
                                while (Math.abs(lowerChroma - upperChroma) >= 0.4f) {
                                    float bestDeltaL = 1000.0f;
                                    float bestDeltaE = 1000.0f;
                                    float lowerTone = 0.0f;
                                    float upperTone = 100.0f;
                                    Cam16Color candidate = null;
                                    while (Math.abs(lowerTone - upperTone) > 0.01f) {
                                        float tone = ((upperTone - lowerTone) / 2.0f) + lowerTone;
                                        int newColor = Cam16Color.fromJch(tone, chroma, hue).toColor(Illuminant.DEFAULT);
                                        float red = CamMath.linearized(Color.red(newColor));
                                        float green = CamMath.linearized(Color.green(newColor));
                                        float blue = CamMath.linearized(Color.blue(newColor));
                                        float[] row = CamMath.SRGB_TO_XYZ[1];
                                        // Luminance is the Y row of SRGB_TO_XYZ applied to the
                                        // linearized channels and divided by 100. It is then
                                        // mapped to L* by a linear segment below the threshold and
                                        // a cube root above it.
                                        float luminance = (blue * row[2] + (green * row[1] + red * row[0])) / 100.0f;
                                        float newLstar;
                                        if (luminance <= 0.008856452f) {
                                            newLstar = luminance * 903.2963f;
                                        } else {
                                            newLstar = (float) Math.cbrt(luminance) * 116.0f - 16.0f;
                                        }
                                        float deltaL = Math.abs(lStar - newLstar);
                                        // A tone within 0.2 of the target L* is kept only if
                                        // re-projecting it onto the requested hue moves it by a
                                        // deltaE of at most 1.0, so that the hue stays close to
                                        // the original.
                                        if (deltaL < 0.2f) {
                                            Cam16Color newCamColor = Cam16Color.fromColor(newColor);
                                            Cam16Color clipped = Cam16Color.fromJch(newCamColor.j, newCamColor.chroma, hue);
                                            float deltaJ = newCamColor.jstar - clipped.jstar;
                                            float deltaA = newCamColor.astar - clipped.astar;
                                            float deltaB = newCamColor.bstar - clipped.bstar;
                                            float deltaE = (float) (Math.pow(Math.sqrt(deltaB * deltaB + (deltaA * deltaA + deltaJ * deltaJ)), 0.63d) * 1.41d);
                                            if (deltaE <= 1.0f) {
                                                candidate = newCamColor;
                                                bestDeltaE = deltaE;
                                                bestDeltaL = deltaL;
                                            }
                                        }
                                        // Tone moves up when the candidate is too dark and down
                                        // otherwise; an exact match on both measures stops the
                                        // bisection early.
                                        if (bestDeltaL == 0.0f && bestDeltaE == 0.0f) {
                                            break;
                                        } else if (newLstar < lStar) {
                                            lowerTone = tone;
                                        } else {
                                            upperTone = tone;
                                        }
                                    }
                                    // The first pass tries full chroma and returns any match at
                                    // once; otherwise chroma drops to the midpoint and bisection
                                    // begins.
                                    if (isFirstLoop) {
                                        if (candidate != null) {
                                            color = candidate.toColor(illuminant);
                                            break lstarSearch;
                                        }
                                        chroma = ((upperChroma - lowerChroma) / 2.0f) + lowerChroma;
                                        isFirstLoop = false;
                                    } else {
                                        // Later passes raise the lower chroma bound on a match and
                                        // keep that match; when none is found, they lower the
                                        // upper bound.
                                        if (candidate == null) {
                                            upperChroma = chroma;
                                        } else {
                                            bestCamColor = candidate;
                                            lowerChroma = chroma;
                                        }
                                        chroma = ((upperChroma - lowerChroma) / 2.0f) + lowerChroma;
                                    }
                                }
                                // If no pass after the first found a match, a grey of the
                                // requested L* is used.
                                if (bestCamColor == null) {
                                    color = AppUtils.greyOfLstar(lStar);
                                } else {
                                    color = bestCamColor.toColor(illuminant);
                                }
                            }
                        }
                    }
                    // Keeps the RGB bits of the possibly replaced color and puts the modulated
                    // alpha in the top byte.
                    color = (color & 16777215) | (modulatedAlpha << 24);
                }
                int newSize = idx + 1;
                // Both arrays start at 20 slots and double when full; for example, the 21st item
                // (idx 20) grows them to 40.
                if (newSize > colorList.length) {
                    int[] grownColors = new int[idx <= 4 ? 8 : idx * 2];
                    System.arraycopy(colorList, 0, grownColors, 0, idx);
                    colorList = grownColors;
                }
                colorList[idx] = color;
                if (newSize > stateSpecList.length) {
                    // The grown array keeps the int[] element type of the original.
                    Object[] grownSpecs = (Object[]) Array.newInstance(stateSpecList.getClass().getComponentType(), idx <= 4 ? 8 : idx * 2);
                    System.arraycopy(stateSpecList, 0, grownSpecs, 0, idx);
                    stateSpecList = grownSpecs;
                }
                stateSpecList[idx] = trimmedStateSpec;
                idx = newSize;
            }
        }
        // Copies only the idx filled slots, so a selector with no items gives empty arrays.
        int[] colors = new int[idx];
        int[][] stateSpecs = new int[idx][];
        System.arraycopy(colorList, 0, colors, 0, idx);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, idx);
        return new ColorStateList(stateSpecs, colors);
    }

    /**
     * Skips events until the first START_TAG (2) or END_DOCUMENT (1); reaching the end first means
     * the document has no element. Because the parser is itself an AttributeSet, attrs stays tied
     * to it and later describes whichever tag is current.
     */
    public static ColorStateList createFromXml(Resources r, XmlResourceParser parser, Resources.Theme theme) throws IOException, XmlPullParserException {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;
        do {
            type = parser.next();
        } while (type != 2 && type != 1);
        if (type != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        return parseItems(r, parser, attrs, theme);
    }
}
