/*
 * Draws hatch-style fill patterns onto an AWT Graphics and fetches pattern definitions from the
 * server. log_expand_pattern scales each Pattern in a set and works out how many parallel hatch
 * lines are needed to cover a rectangle. It cuts each line to the rectangle with log_clip, or into
 * inside spans of the given polygons, and hands each visible piece to log_gen_pattern.
 * log_gen_pattern lays the dash sequence along that piece in phase with the line's unclipped
 * start. The get_pattern overloads fill a DataBuffer, run a named server function and rebuild
 * Pattern objects from indexed keys, and get_icon wraps one such list in a PlotIcon for display.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.util.DoublePoint;
import com.lannovan.util.GeometryUtils;
import com.lannovan.util.TimedOutException;

import java.awt.Graphics;
import java.util.Vector;

public class PatternFill {
    /**
     * Builds a Cohen–Sutherland outcode for (x, y) against the rectangle x1..x2, y1..y2: 1 is
     * left, 2 right, 4 below y1 and 8 above y2, so 0 means inside and two bits are set only in a
     * corner region. Example: with a rectangle of 0..10 by 0..10, the point (-2, 12) gets 1 + 8 =
     * 9.
     */
    static int log_clip_code(double x1, double y1, double x2, double y2, double x, double y) {


        int code = 0;

        if (x < x1)
            code++;
        else if (x > x2) code += 2;

        if (y < y1)
            code += 4;
        else if (y > y2) code += 8;

        return (code);

    }

    /**
     * Clips the segment to the rectangle in place through the Doub holders, returning 1 if any
     * part lies inside and 0 if it is rejected. Each pass moves one outside endpoint onto the edge
     * named by its lowest set bit and recomputes that endpoint's code. Example: rectangle 0..10 by
     * 0..10 and segment (-5,5)-(5,5) give code1 = 1, so the first endpoint moves to (0,5) and the
     * result is 1.
     */
    static int log_clip(double xmin, double ymin, double xmax, double ymax, Doub x1, Doub y1, Doub x2, Doub y2) {
        int code1, code2;
        int return_code;
        double x = 0.0, y = 0.0;

        return_code = 1;

        code1 = log_clip_code(xmin, ymin, xmax, ymax, x1.doubleValue(), y1.doubleValue());
        code2 = log_clip_code(xmin, ymin, xmax, ymax, x2.doubleValue(), y2.doubleValue());

        while (code1 != 0 || code2 != 0) {
            // A shared bit means both ends lie past the same edge, so no part of the segment can
            // cross the rectangle.
            if ((code1 & code2) != 0) {
                return_code = 0;
                break;
            }

            // Works on the first endpoint when it is outside, otherwise on the second.
            int c = code1;

            if (c == 0) {
                c = code2;
            }

            // The divisor cannot be zero here: a segment with both ends past the same edge was
            // already rejected, so the two ends differ in the coordinate being divided by.
            if ((c & 0x1) != 0) {
                y = y1.doubleValue() + (y2.doubleValue() - y1.doubleValue()) * (xmin - x1.doubleValue()) / (x2.doubleValue() - x1.doubleValue());
                x = xmin;
            } else if ((c & 0x2) != 0) {
                y = y1.doubleValue() + (y2.doubleValue() - y1.doubleValue()) * (xmax - x1.doubleValue()) / (x2.doubleValue() - x1.doubleValue());
                x = xmax;
            } else if ((c & 0x4) != 0) {
                x = x1.doubleValue() + (x2.doubleValue() - x1.doubleValue()) * (ymin - y1.doubleValue()) / (y2.doubleValue() - y1.doubleValue());
                y = ymin;
            } else if ((c & 0x8) != 0) {
                x = x1.doubleValue() + (x2.doubleValue() - x1.doubleValue()) * (ymax - y1.doubleValue()) / (y2.doubleValue() - y1.doubleValue());
                y = ymax;
            }

            // Writes the edge point back into the chosen endpoint, so the caller sees the clipped
            // coordinates afterwards.
            if (c == code1) {
                x1.setValue(x);
                y1.setValue(y);
                code1 = log_clip_code(xmin, ymin, xmax, ymax, x1.doubleValue(), y1.doubleValue());
            } else {
                x2.setValue(x);
                y2.setValue(y);
                code2 = log_clip_code(xmin, ymin, xmax, ymax, x2.doubleValue(), y2.doubleValue());
            }
        }
        return (return_code);
    }

    /**
     * Euclidean distance between two 3D points; callers in this class pass z = 0 to use it in 2D.
     */
    static double msc_distance(double x1, double y1, double z1, double x2, double y2, double z2) {
        double delx = x1 - x2;
        double dely = y1 - y2;
        double delz = z1 - z2;

        return (Math.sqrt(delx * delx + dely * dely + delz * delz));
    }

    /**
     * Returns the unsigned perpendicular distance from (x, y) to the infinite line through (x1,y1)
     * and (x2,y2). It uses the law of cosines for the angle at (x1,y1) and then takes c times the
     * sine of that angle. Example: line (0,0)-(10,0) and point (3,4) give a = √65, b = 10 and c =
     * 5, so the cosine is 0.6 and the result is 5 × 0.8 = 4. Math.acos returns 0..π, so the sine
     * is never negative and points on either side give the same value.
     */
    static double log_perp_distance(double x1, double y1, double x2, double y2, double x, double y) {
        double a = msc_distance(x2, y2, 0.0, x, y, 0.0);
        double b = msc_distance(x1, y1, 0.0, x2, y2, 0.0);
        double c = msc_distance(x1, y1, 0.0, x, y, 0.0);

// avoid divide by zero!
        if (b * c < 0.005) return (0.0);

        double angle = (c * c + b * b - a * a) / (2 * b * c);
        // Rounding can push the cosine slightly outside [-1, 1], where Math.acos would return NaN.
        if (angle > 1.0) angle = 1.0;
        if (angle < -1.0) angle = -1.0;
        angle = Math.acos(angle);

        return (c * Math.sin(angle));
    }

    /**
     * Draws the part of one hatch line between (x1,y1) and (x2,y2), counting the dash phase from
     * (xstart,ystart), the unclipped start of the same line. This keeps clipped pieces aligned
     * with the pattern. Positive dash lengths are drawn and zero or negative ones are gaps, and an
     * empty dash list draws a solid segment. With invert set, each y is drawn as y_base - y. xf,yf
     * hold the pen position where the next drawn dash begins, and segments shorter than 0.005 draw
     * nothing.
     */
    static void log_gen_pattern(Graphics g, Pattern patt, double x1, double y1, double x2, double y2, double xstart, double ystart,
                                boolean invert, double y_base) {


        double xf = 0;
        double yf = 0;
        double[] delx = new double[patt.num_dashes];
        double[] dely = new double[patt.num_dashes];
        double newx = 0;
        double newy = 0;


        double dist = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
        if (dist >= 0.005) {
            if (patt.num_dashes == 0) {
                // Adding 0.5 before the int cast rounds to the nearest pixel; the inverted form
                // subtracts it after mirroring.
                if (invert)
                    g.drawLine((int) (x1 + 0.5), (int) (y_base - y1 - 0.5), (int) (x2 + 0.5), (int) (y_base - y2 - 0.5));
                else
                    g.drawLine((int) (x1 + 0.5), (int) (y1 + 0.5), (int) (x2 + 0.5), (int) (y2 + 0.5));
                xf = x2;
                yf = y2;
            } else {
                // Unit direction of the segment; each dash's x and y steps are its absolute length
                // times these.
                double xratio = (x2 - x1) / dist;
                double yratio = (y2 - y1) / dist;

                int i;
                double repeat_len = 0;
                for (i = 0; i < patt.num_dashes; i++) {
                    repeat_len += Math.abs(((Double) patt.dashes.elementAt(i)).doubleValue());
                    delx[i] = Math.abs(((Double) patt.dashes.elementAt(i)).doubleValue()) * xratio;
                    dely[i] = Math.abs(((Double) patt.dashes.elementAt(i)).doubleValue()) * yratio;
                }

                // Counting whole repeats from the phase origin to the clipped start and end picks
                // the repeats that can touch the segment. Example: dashes 5 and -3 give repeat_len
                // 8, and with the clipped start 10 and end 20 units from (xstart,ystart), repeats
                // 1 and 2 are visited, starting at 8 and 16.
                double dist_start = Math.sqrt((xstart - x1) * (xstart - x1) + (ystart - y1) * (ystart - y1));
                double dist_end = Math.sqrt((xstart - x2) * (xstart - x2) + (ystart - y2) * (ystart - y2));
                int num_pat_start = (int) (dist_start / repeat_len);
                int num_pat_end = (int) (dist_end / repeat_len);

                double xpatfr,ypatfr;
                for (i = num_pat_start; i <= num_pat_end; i++) {
                    xpatfr = xstart + i * repeat_len * xratio;
                    ypatfr = ystart + i * repeat_len * yratio;

                    double d1;

                    // j = -1 only places the pen at the start of repeat i; on the first repeat, a
                    // start lying before the clipped start is pulled forward to (x1,y1).
                    for (int j = -1; j < patt.num_dashes; j++) {
                        if (j == -1) {
                            newx = xpatfr;
                            newy = ypatfr;
                            if (i == num_pat_start) {
                                d1 = Math.sqrt((xstart - newx) * (xstart - newx) + (ystart - newy) * (ystart - newy));
                                if (d1 < dist_start) {
                                    xf = x1;
                                    yf = y1;
                                } else {
                                    xf = newx;
                                    yf = newy;
                                }
                                continue;
                            }
                            xf = newx;
                            yf = newy;
                            continue;
                        }
                        int cmd;
                        if (((Double) patt.dashes.elementAt(j)).doubleValue() > 0.0) {
                            cmd = 2;
                        } else {
                            cmd = 3;
                        }
                        double newx2 = newx + delx[j];
                        double newy2 = newy + dely[j];
                        // Only the first and last repeats can cross the clip ends, so only they
                        // test each dash end against dist_start and dist_end. In the example,
                        // repeat 1 starts at 8, so the pen moves to 10 and the dash ending at 13
                        // is drawn from 10. The gap to 16 then moves the pen. In repeat 2 the dash
                        // ending at 21 is past 20, so it is drawn from 16 to 20 and the method
                        // returns.
                        if (i == num_pat_start || i == num_pat_end) {
                            d1 = Math.sqrt((xstart - newx2) * (xstart - newx2) + (ystart - newy2) * (ystart - newy2));
                            // A dash or gap ending before the clipped start draws nothing and
                            // leaves the pen parked at (x1,y1).
                            if (d1 < dist_start) {
                                xf = x1;
                                yf = y1;
                            } else if (d1 > dist_end) {
                                if (cmd == 2) {
                                    if (invert)
                                        g.drawLine((int) (xf + 0.5), (int) (y_base - yf - 0.5), (int) (x2 + 0.5), (int) (y_base - y2 - 0.5));
                                    else
                                        g.drawLine((int) (xf + 0.5), (int) (yf + 0.5), (int) (x2 + 0.5), (int) (y2 + 0.5));
                                }
                                xf = x2;
                                yf = y2;
                                return;
                            } else {
                                if (cmd == 2)
                                    if (invert)
                                        g.drawLine((int) (xf + 0.5), (int) (y_base - yf - 0.5), (int) (newx2 + 0.5), (int) (y_base - newy2 - 0.5));
                                    else
                                        g.drawLine((int) (xf + 0.5), (int) (yf + 0.5), (int) (newx2 + 0.5), (int) (newy2 + 0.5));
                                xf = newx2;
                                yf = newy2;
                            }
                        } else {
                            if (cmd == 2) {
                                if (invert)
                                    g.drawLine((int) (xf + 0.5), (int) (y_base - yf - 0.5), (int) (newx2 + 0.5), (int) (y_base - newy2 - 0.5));
                                else
                                    g.drawLine((int) (xf + 0.5), (int) (yf + 0.5), (int) (newx2 + 0.5), (int) (newy2 + 0.5));
                            }
                            xf = newx2;
                            yf = newy2;
                        }
                        // The next dash always begins at the unclipped end of this one, even while
                        // the pen is parked at a clip point.
                        newx = newx2;
                        newy = newy2;
                    }
                }

            }
        }
    }

    /**
     * Fills a plain rectangle: no polygon limit, y mirrored and no extra rotation.
     */
    public static void log_expand_pattern(Graphics out_g, double x1, double y1, double in_x2, double in_y2, Vector in_pattern_set, double scale) {
        PatternFill.log_expand_pattern(out_g, x1, y1, in_x2, in_y2, in_pattern_set, scale, null, true, 0.0);
    }

    /**
     * Fills the area from (x1,y1) to (in_x2,in_y2) with every pattern in in_pattern_set, each
     * pattern being a family of parallel dashed lines. Lines are cut to the rectangle, or to the
     * inside spans of polys when it is given. scale is a percentage applied on top of a fixed 40
     * pixels per pattern unit, and rotation is added to every pattern angle.
     */
    public static void log_expand_pattern(Graphics out_g, double x1, double y1, double in_x2, double in_y2, Vector in_pattern_set, double scale, Vector polys,
                                          boolean invert, double rotation) {
        int multiplier = 40;

        // max_size is the longest dash repeat in pixels at scale 100; widening x2,y2 to at least
        // that plus 5 lets the working area hold one full repeat even when the requested box is
        // smaller.
        double max_size = 0;
        for (int idx = 0; idx < in_pattern_set.size(); idx++) {
            Pattern patt = (Pattern) in_pattern_set.elementAt(idx);
            double size = 0;
            for (int jdx = 0; jdx < patt.num_dashes; jdx++)
                size += Math.abs(((Double) patt.dashes.elementAt(jdx)).doubleValue() * multiplier);
            max_size = Math.max(size, max_size);
        }

        int x2 = Math.max((int) in_x2, (int) (max_size + 5));
        int y2 = Math.max((int) in_y2, (int) (max_size + 5));

        // The clip comes from the requested in_x2,in_y2, so nothing drawn in the enlarged area
        // beyond them is shown.
        Graphics g = out_g.create(0, 0, (int) in_x2, (int) in_y2);

        // Example: scale 100 becomes 4000 here, so the factor scale / 100 below is 40 and a dash
        // of 0.25 becomes 10 pixels; origins, offsets and dashes all use this factor.
        scale *= multiplier;
        Vector pattern_set = new Vector();

        // Diagonal of the enlarged area, used as the step length for moving along each pattern's
        // direction.
        double dim_max2 = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));

        for (int elem = 0; elem < in_pattern_set.size(); elem++) {
            Pattern old = (Pattern) in_pattern_set.elementAt(elem);
            Pattern patt = new Pattern(old);
            // The origin is also shifted by (x1,y1), so pattern origins are relative to the area's
            // corner.
            patt.xorigin = patt.xorigin * (scale / 100.0) + x1;
            patt.yorigin = patt.yorigin * (scale / 100.0) + y1;
            patt.xoffset *= (scale / 100.0);
            patt.yoffset *= (scale / 100.0);
            patt.angle = patt.angle + rotation;
            for (int i = 0; i < patt.num_dashes; i++)
                patt.dashes.set(i, new Double(((Double) patt.dashes.elementAt(i)).doubleValue() * (scale / 100.0)));

            pattern_set.addElement(patt);
        }

        double[] dist = new double[4];
        for (int elem = 0; elem < pattern_set.size(); elem++) {
            Pattern patt = (Pattern) pattern_set.elementAt(elem);


            double dim_max = dim_max2;

            // Perpendicular distances from the four corners to the pattern's base line through its
            // origin bound how many line spacings (yoffset) the hatch must cover.
            dist[0] = log_perp_distance(patt.xorigin, patt.yorigin, patt.xorigin + dim_max * Math.cos(patt.angle),
                    patt.yorigin + dim_max * Math.sin(patt.angle), x1, y1);
            dist[1] = log_perp_distance(patt.xorigin, patt.yorigin, patt.xorigin + dim_max * Math.cos(patt.angle),
                    patt.yorigin + dim_max * Math.sin(patt.angle), x2, y1);
            dist[2] = log_perp_distance(patt.xorigin, patt.yorigin, patt.xorigin + dim_max * Math.cos(patt.angle),
                    patt.yorigin + dim_max * Math.sin(patt.angle), x1, y2);
            dist[3] = log_perp_distance(patt.xorigin, patt.yorigin,
                    patt.xorigin + dim_max * Math.cos(patt.angle), patt.yorigin + dim_max * Math.sin(patt.angle), x2, y2);

            double min_dist, max_dist;
            min_dist = max_dist = dist[0];
            for (int i = 1; i < 4; i++) {
                if (dist[i] < min_dist) {
                    min_dist = dist[i];
                }
                if (dist[i] > max_dist) {
                    max_dist = dist[i];
                }
            }
            // The distances are unsigned, so the range is made symmetric about the base line.
            // Example: yoffset 10 and distances 3..47 give counts 0 and 4, which become min_loop
            // -5 and max_loop 5, so lines i = -5 to 4 are drawn.
            int min_loop = (int) (min_dist / patt.yoffset);
            int max_loop = (int) (max_dist / patt.yoffset);

            if (Math.abs(min_loop) > Math.abs(max_loop)) {
                min_loop = -Math.abs(min_loop) - 1;
            } else {
                min_loop = -Math.abs(max_loop) - 1;
            }
            max_loop = Math.abs(min_loop);

// this next line makes sure that the dashes in one pattern
// line up with all of the dashes in another.

            if (patt.num_dashes > 0) {
                double repeat_len = 0;
                for (int i = 0; i < patt.num_dashes; i++) {
                    repeat_len += Math.abs(((Double) patt.dashes.elementAt(i)).doubleValue());
                }

                // Example: a diagonal of 75 with repeat_len 8 becomes 72, a whole number of
                // repeats, so xstart below sits an exact number of repeats from the origin.
                dim_max = (int) (dim_max / repeat_len) * repeat_len;

            }

            // Moves max_loop diagonal lengths back from the origin against the pattern angle; each
            // hatch line then starts from this point.
            double xstart = patt.xorigin + max_loop * dim_max * Math.cos(patt.angle + Math.PI);
            double ystart = patt.yorigin + max_loop * dim_max * Math.sin(patt.angle + Math.PI);

            Doub save_xstart, save_ystart;
            Doub xstart_loop, ystart_loop;
            Doub xend_loop, yend_loop;
            int diff_loop = max_loop - min_loop;


            for (int i = min_loop; i < max_loop; i++) {
                int use_line;
                Vector intersections = new Vector();

                // Line i is shifted i spacings sideways (angle - π/2) and moved back i × xoffset
                // along the line. save_xstart and save_ystart keep this unclipped start as the
                // dash phase origin, because log_clip overwrites xstart_loop and ystart_loop.
                save_xstart = new Doub(xstart + i * patt.yoffset * Math.cos(patt.angle - Math.PI / 2) - patt.xoffset * i * Math.cos(patt.angle));
                xstart_loop = new Doub(xstart + i * patt.yoffset * Math.cos(patt.angle - Math.PI / 2) - patt.xoffset * i * Math.cos(patt.angle));
                save_ystart = new Doub(ystart + i * patt.yoffset * Math.sin(patt.angle - Math.PI / 2) - patt.xoffset * i * Math.sin(patt.angle));
                ystart_loop = new Doub(ystart + i * patt.yoffset * Math.sin(patt.angle - Math.PI / 2) - patt.xoffset * i * Math.sin(patt.angle));

                // The end lies (|diff_loop| + 100) × 2 diagonals ahead, so the line extends far
                // past its start before clipping.
                xend_loop = new Doub(xstart_loop.doubleValue() + (Math.abs(diff_loop) + 100) * 2 * dim_max * Math.cos(patt.angle));
                yend_loop = new Doub(ystart_loop.doubleValue() + (Math.abs(diff_loop) + 100) * 2 * dim_max * Math.sin(patt.angle));

                if (polys == null)
                    use_line = log_clip(x1, y1, x2, y2, xstart_loop, ystart_loop, xend_loop, yend_loop);
                else {
                    // Consecutive intersection points are taken as start/end pairs of inside
                    // spans. The integer division drops an odd trailing point, and fewer than two
                    // points draw nothing.
                    GeometryUtils.intersect_line_polygon(xstart_loop.doubleValue(), ystart_loop.doubleValue(), xend_loop.doubleValue(), yend_loop.doubleValue(), polys,
                            intersections);
                    if (intersections.size() > 1) {

                        use_line = intersections.size() / 2;

                        DoublePoint startPoint = (DoublePoint) intersections.elementAt(0);
                        DoublePoint endPoint = (DoublePoint) intersections.elementAt(1);

                        xstart_loop = new Doub(startPoint.x);
                        ystart_loop = new Doub(startPoint.y);
                        xend_loop = new Doub(endPoint.x);
                        yend_loop = new Doub(endPoint.y);
                    } else {
                        use_line = 0;
                    }
                }

                // Pair 0 was loaded above and later pairs are loaded here; without polygons,
                // use_line is 0 or 1 from log_clip.
                for (int idx = 0; idx < use_line; idx++) {
                    if (idx > 0) {
                        DoublePoint startPoint = (DoublePoint) intersections.elementAt(idx * 2);
                        DoublePoint endPoint = (DoublePoint) intersections.elementAt(idx * 2 + 1);

                        xstart_loop = new Doub(startPoint.x);
                        ystart_loop = new Doub(startPoint.y);
                        xend_loop = new Doub(endPoint.x);
                        yend_loop = new Doub(endPoint.y);

                    }
                    // y_base = y1 + y2 + 1 mirrors within the area: with the rounding in
                    // log_gen_pattern and whole-number corners, y1 lands on row y2 and y2 on row
                    // y1.
                    log_gen_pattern(g, patt, xstart_loop.doubleValue(), ystart_loop.doubleValue(), xend_loop.doubleValue(), yend_loop.doubleValue(), save_xstart.doubleValue(),
                            save_ystart.doubleValue(), invert, y2 + y1 + 1);
                }
            }
        }
    }

    /**
     * Returns the patterns and colour for one field value; the match, style type and range outputs
     * go into local holders that are then dropped.
     */
    static Vector get_pattern(String table_name, String field_name, String field_value, Doub r, Doub g, Doub b) {

        StringBuffer style_type = new StringBuffer();
        StringBuffer match = new StringBuffer();
        StringBuffer fromDate = new StringBuffer();
        StringBuffer toDate = new StringBuffer();

 
        Doub from = new Doub(0.0);
        Doub to = new Doub(0.0);

        return (get_pattern(table_name, field_name, field_value, r, g, b, match, style_type, from, to, fromDate, toDate));
    }

    /**
     * Asks the server function GetStyleForCode for the style of table/field/code. When status is
     * not negative, it sets r, g, b and appends match and style_type. For style type N it then
     * stores a numeric range in from/to, and for D a date range in fromDate/toDate. The
     * StringBuffers are appended to, so callers pass empty ones. Returns null when no buffer is
     * created, the status is negative, num_patterns is not positive or the exec call times out.
     */
    static Vector get_pattern(String table_name, String field_name, String field_value, Doub r, Doub g, Doub b, StringBuffer match, StringBuffer style_type,
                              Doub from, Doub to, StringBuffer fromDate, StringBuffer toDate) {


        Vector plotting_pattern = null;

        DataBuffer colour_buffer = ClientManager.getDataBufferFactory().create();

        if (colour_buffer != null) {
            colour_buffer.setStringValue("table", table_name);
            colour_buffer.setStringValue("field", field_name);
            colour_buffer.setStringValue("code", field_value);

            try {
                ExecServerFunction.exec("GetStyleForCode", colour_buffer);

                int return_code = colour_buffer.getIntegerValue("status");
                if (return_code >= 0) {
                    r.setValue(colour_buffer.getRealValue("r").doubleValue());
                    g.setValue(colour_buffer.getRealValue("g").doubleValue());
                    b.setValue(colour_buffer.getRealValue("b").doubleValue());
                    match.append(colour_buffer.getStringValue("match"));
                    style_type.append(colour_buffer.getStringValue("style_type"));
                    if (style_type.toString().equals("N")) {
                        from.setValue(colour_buffer.getRealValue("from"));
                        to.setValue(colour_buffer.getRealValue("to"));
                    } else if (style_type.toString().equals("D")) {
                        fromDate.append(colour_buffer.getStringValue("from"));
                        toDate.append(colour_buffer.getStringValue("to"));
                    }
                    int num_patterns = colour_buffer.getIntegerValue("num_patterns");

                    double angle, xorigin, yorigin, xoffset, yoffset;

                    if (num_patterns > 0) {
                        plotting_pattern = new Vector(num_patterns);
                        // Pattern i's fields come under keys indexed by i, and dash j under
                        // dash(i)(j), so dashes keep the server's order.
                        for (int patt = 0; patt < num_patterns; patt++) {
                            angle = colour_buffer.getRealValue("angle(" + patt + ")");
                            xoffset = colour_buffer.getRealValue("xoffset(" + patt + ")");
                            yoffset = colour_buffer.getRealValue("yoffset(" + patt + ")");
                            xorigin = colour_buffer.getRealValue("xorigin(" + patt + ")");
                            yorigin = colour_buffer.getRealValue("yorigin(" + patt + ")");

                            int num_dashes = colour_buffer.getIntegerValue("num_dashes(" + patt + ")");
                            Vector dashes = new Vector(num_dashes);
                            for (int jdx = 0; jdx < num_dashes; jdx++) {
                                Double d = colour_buffer.getRealValue("dash(" + patt + ")(" + jdx + ")");
                                dashes.addElement(d);
                            }
                            plotting_pattern.addElement(new Pattern(angle, num_dashes, xoffset, yoffset, xorigin, yorigin, dashes));
                        }
                    }
                }

            } catch (TimedOutException ex) {
            }
        }

        if (colour_buffer != null) {
            colour_buffer.dispose();
        }

        return (plotting_pattern);
    }


    /**
     * Fetches a named pattern from a file through GetPatternDefinition and decodes it with the
     * same indexed keys; unlike the style lookup, there is no status check. Returns null when no
     * buffer is created, no patterns come back or the exec call times out.
     */
    static Vector get_pattern(String pattern_name, String file_name) {


        Vector plotting_pattern = null;

        DataBuffer pattern_buffer = ClientManager.getDataBufferFactory().create();

        if (pattern_buffer != null) {
            pattern_buffer.setStringValue("pattern", pattern_name);
            pattern_buffer.setStringValue("file", file_name);

            try {
                ExecServerFunction.exec("GetPatternDefinition", pattern_buffer);

                double angle, xorigin, yorigin, xoffset, yoffset;
                int num_patterns = pattern_buffer.getIntegerValue("num_patterns");

                if (num_patterns > 0) {
                    plotting_pattern = new Vector(num_patterns);
                    for (int patt = 0; patt < num_patterns; patt++) {
                        angle = pattern_buffer.getRealValue("angle(" + patt + ")");
                        xoffset = pattern_buffer.getRealValue("xoffset(" + patt + ")");
                        yoffset = pattern_buffer.getRealValue("yoffset(" + patt + ")");
                        xorigin = pattern_buffer.getRealValue("xorigin(" + patt + ")");
                        yorigin = pattern_buffer.getRealValue("yorigin(" + patt + ")");

                        int num_dashes = pattern_buffer.getIntegerValue("num_dashes(" + patt + ")");
                        Vector dashes = new Vector(num_dashes);
                        for (int jdx = 0; jdx < num_dashes; jdx++) {
                            Double d = pattern_buffer.getRealValue("dash(" + patt + ")(" + jdx + ")");
                            dashes.addElement(d);
                        }
                        plotting_pattern.addElement(new Pattern(angle, num_dashes, xoffset, yoffset, xorigin, yorigin, dashes));
                    }
                }
            } catch (TimedOutException ex) {
            }
        }

        // Reached after both success and a caught timeout, so the buffer is disposed on both
        // paths.
        if (pattern_buffer != null) {
            pattern_buffer.dispose();
        }
        return (plotting_pattern);
    }

    /**
     * A null pattern list is passed through unchanged, and PlotIcon then paints a solid black
     * square.
     */
    static PlotIcon get_icon(String pattern_name, String file_name) {


        PlotIcon returnIcon = new PlotIcon(pattern_name, get_pattern(pattern_name, file_name));

        return(returnIcon);
    }
}

// End of PatternFill
