/*
 * Turns calibration touch points into JSON and back, storing with them the orientation and screen
 * size they were recorded under. On load, points are remapped when the saved orientation differs
 * from the current one. toPointsJson writes the keys orientation, screen_width, screen_height and
 * points. parsePoints reads only the points array. loadPointsForOrientation combines that parsing
 * with a rotation, or with CoordinateMapper, to fit the current screen. getCalibrationStringRes
 * chooses which string resource names the stored JSON for a given layout.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Size;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CalibrationJson {
    public static int getCalibrationStringRes(int orientation, boolean tabletop, boolean eightDot) {
        // Picks one of eight resources from three inputs: eight-dot or not, tabletop or
        // screen-away, and orientation, where only the value 1 selects portrait and any other
        // value selects landscape; e.g. orientation 2, tabletop true, eightDot false gives the
        // tabletop landscape resource.
        return eightDot ? tabletop ? orientation == 1 ? R.string.pref_brailleime_calibration_points_tablet_eightDot_tabletop_portrait : R.string.pref_brailleime_calibration_points_tablet_eightDot_tabletop_landscape : orientation == 1 ? R.string.pref_brailleime_calibration_points_tablet_eightDot_screenaway_portrait : R.string.pref_brailleime_calibration_points_tablet_eightDot_screenaway_landscape : tabletop ? orientation == 1 ? R.string.pref_brailleime_calibration_points_tablet_tabletop_portrait : R.string.pref_brailleime_calibration_points_tablet_tabletop_landscape : orientation == 1 ? R.string.pref_brailleime_calibration_points_tablet_screenaway_portrait : R.string.pref_brailleime_calibration_points_tablet_screenaway_landscape;
    }

    public static ArrayList loadPointsForOrientation(int orientation, Size size, String json) throws JSONException {
        ArrayList arrayList = new ArrayList();
        // An empty string means nothing was saved, so an empty list is returned without any JSON
        // parsing.
        if (!json.isEmpty()) {
            // getInt throws JSONException if the orientation key is missing, so a record must
            // carry it.
            int savedOrientation = new JSONObject(json).getInt("orientation");
            // Missing screen dimensions default to the current size, which makes the scale factors
            // below equal to 1.
            int savedWidth = new JSONObject(json).optInt("screen_width", size.getWidth());
            int savedHeight = new JSONObject(json).optInt("screen_height", size.getHeight());
            Size savedSize = new Size(savedWidth, savedHeight);
            ArrayList parsedPoints = parsePoints(json);
            for (int index = 0; index < parsedPoints.size(); index++) {
                PointF pointF = (PointF) parsedPoints.get(index);
                // Points are transformed only on a change from 1 to 2 or from 2 to 1; matching
                // orientations and any other values pass through unchanged.
                if (savedOrientation == 1 && orientation == 2) {
                    // Points saved in portrait: rotate by 90 degrees and rescale to the current screen.
                    Matrix matrix = new Matrix();
                    matrix.preRotate(90.0f);
                    matrix.postTranslate(size.getWidth(), 0.0f);
                    // preScale is called last but applies first, so a point is scaled by (current
                    // height / saved width, current width / saved height), then rotated to (-y,
                    // x), then shifted right by the current width; e.g. saved 1200x2000, current
                    // 2000x1200, point (100, 300) becomes (1700, 100).
                    matrix.preScale((float) size.getHeight() / savedSize.getWidth(), (float) size.getWidth() / savedSize.getHeight());
                    float[] mapped = new float[2];
                    matrix.mapPoints(mapped, 0, new float[]{pointF.x, pointF.y}, 0, 1);
                    pointF = new PointF(mapped[0], mapped[1]);
                } else if (savedOrientation == 2 && orientation == 1) {
                    // The landscape-to-portrait case is delegated to CoordinateMapper, which
                    // receives the saved and current sizes.
                    pointF = CoordinateMapper.transformPoint(pointF, savedSize, size);
                }
                arrayList.add(pointF);
            }
        }
        return arrayList;
    }

    /**
     * Reads only the points array and ignores the orientation and size keys; a missing points key
     * or a missing x or y value throws JSONException, and doubles are narrowed to float.
     */
    public static ArrayList parsePoints(String json) throws JSONException {
        ArrayList arrayList = new ArrayList();
        JSONArray jSONArray = new JSONObject(json).getJSONArray("points");
        for (int i = 0; i < jSONArray.length(); i++) {
            float x = (float) jSONArray.getJSONObject(i).getDouble("x");
            float y = (float) jSONArray.getJSONObject(i).getDouble("y");
            PointF pointF = new PointF();
            pointF.x = x;
            pointF.y = y;
            arrayList.add(pointF);
        }
        return arrayList;
    }

    public static String toPointsJson(ArrayList points, int orientation, Size size) throws JSONException {
        // Records the orientation and size the points belong to, under the same keys
        // loadPointsForOrientation reads, so a later load can rotate and rescale them.
        JSONObject jSONObjectPut = new JSONObject().put("orientation", orientation).put("screen_width", size.getWidth()).put("screen_height", size.getHeight());
        JSONArray jSONArray = new JSONArray();
        Iterator it = points.iterator();
        while (it.hasNext()) {
            // Every element must be a PointF, or the cast throws ClassCastException.
            PointF pointF = (PointF) it.next();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("x", pointF.x);
            jSONObject.put("y", pointF.y);
            jSONArray.put(jSONObject);
        }
        jSONObjectPut.put("points", jSONArray);
        return jSONObjectPut.toString();
    }
}
