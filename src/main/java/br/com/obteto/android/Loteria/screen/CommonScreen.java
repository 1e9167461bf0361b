/*
 * Builds Android views in code for the lottery result screens: rows, tables, grid and list views,
 * and text views styled either by explicit color resources or by a style resource. Shorter
 * overloads delegate to fuller ones, filling in centered gravity and -1, which means "no
 * background color". The three layout-param fields are shared by every view one instance builds.
 * Beyond view building, it reads the analytics preference, checks whether a network is connected,
 * and appends a spacer row plus an image row to a table when a draw had no winners.
 */
package br.com.obteto.android.Loteria.screen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.obteto.android.Loteria.R;

public class CommonScreen {

    /**
     * Full width, wrap-content height; the same object is set on every row, table and list view
     * made here.
     */
    public final ViewGroup.LayoutParams lpFW = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public final ViewGroup.LayoutParams lpWW = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public final ViewGroup.LayoutParams lpFF = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

    /**
     * Every method below takes its own Context argument rather than reading this field.
     */
    Context context;

    public CommonScreen() {

    }

    public CommonScreen(Context context) {
        this.context = context;
    }

    public boolean chkAnalytics(Context context) {
        // Returns true when the "analytics" key has never been stored, so analytics is on unless
        // the preference was set to false.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("analytics", true);
    }

    public LinearLayout createLinearLayout(Context context) {
        return createLinearLayout(context, Gravity.CENTER);
    }

    public LinearLayout createLinearLayout(Context context, int gravity) {
        LinearLayout ll = new LinearLayout(context);
        ll.setGravity(gravity);
        return ll;
    }

    public TableRow createRow(Context context) {
        return createRow(context, Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Rows get full-width params, so gravity here positions the children inside the row.
     */
    public TableRow createRow(Context context, int gravity) {
        TableRow tr = new TableRow(context);
        tr.setLayoutParams(lpFW);
        tr.setGravity(gravity);
        return tr;
    }

    public TableLayout createTable(Context context) {
        return createTable(context, Gravity.CENTER_HORIZONTAL);
    }

    public TableLayout createTable(Context context, int gravity) {
        TableLayout tr = new TableLayout(context);
        tr.setLayoutParams(lpFW);
        tr.setGravity(gravity);
        return tr;
    }

    public GridView createGridView(Context context) {
        return createGridView(context, Gravity.CENTER_HORIZONTAL);
    }

    public GridView createGridView(Context context, int gravity) {
        GridView lv = new GridView(context);
        lv.setLayoutParams(lpWW);
        return lv;
    }

    public ListView createListView(Context context) {
        return createListView(context, Gravity.CENTER_HORIZONTAL);
    }

    public ListView createListView(Context context, int gravity) {
        ListView lv = new ListView(context);
        lv.setLayoutParams(lpFW);
        return lv;
    }

    public TableRow createRow(Context context, View addview) {
        TableRow tr = createRow(context, Gravity.CENTER_HORIZONTAL);
        tr.addView(addview);
        return tr;
    }

    /**
     * bgColor is a color resource id, not a color value; -1 skips setting a background.
     * AbstractScreen, for example, passes R.color.default_text_color here.
     */
    public TableRow createRow(Context context, View addview, int bgColor) {
        TableRow tr = createRow(context, Gravity.CENTER_HORIZONTAL);
        if (bgColor != -1) {
            // Resources.getColor resolves the resource id to an ARGB value and throws
            // Resources.NotFoundException for an unknown id.
            tr.setBackgroundColor(context.getResources().getColor(bgColor));
        }
        tr.addView(addview);
        return tr;
    }

    public TextView createTextView(String text, Context context) {
        // Uses the default text color, no background and centered text.
        return createTextView(text, context, R.color.default_text_color, -1,
                Gravity.CENTER);
    }

    public TextView createTextView(String text, Context context, int textColor,
                                   int bgColor) {
        return createTextView(text, context, textColor, bgColor,
                Gravity.CENTER);
    }

    public TextView createTextView(String text, Context context, int textColor,
                                   int bgColor, int gravity) {
        TextView tv = new TextView(context);
        if (bgColor != -1) {
            tv.setBackgroundColor(context.getResources().getColor(bgColor));
        }
        tv.setTextColor(context.getResources().getColor(textColor));
        // Lets long text wrap onto several lines instead of being cut to one.
        tv.setSingleLine(false);
        tv.setGravity(gravity);
        tv.setText(text);
        return tv;
    }

    public TextView createTextViewStyle(String text, Context context, int style) {
        return createTextViewStyle(text, context, style, -1);
    }

    public TextView createTextViewStyle(String text, Context context,
                                        int style, int bgColor) {
        TextView tv = new TextView(context);
        // Color and size come from the style resource, and unlike createTextView no text color or
        // gravity is forced afterwards.
        tv.setTextAppearance(context, style);
        tv.setSingleLine(false);
        if (bgColor != -1) {
            tv.setBackgroundColor(context.getResources().getColor(bgColor));
        }
        tv.setText(text);
        return tv;
    }

    public boolean isAccumulate(int winners) {
        // Only a count of exactly zero counts as accumulated; any other value, negative included,
        // gives false.
        return winners == 0;
    }

    public boolean isOnline(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, such as in airplane mode,
        // so null is treated as offline.
        NetworkInfo nt = cm.getActiveNetworkInfo();
        if (nt == null) {
            return false;
        }
        return nt.isConnected();
    }

    public void verifyAccumulate(int winners, TableLayout tl, Context context) {

        // Adds a blank spacer row first and then the image row, so the image sits below a gap;
        // with winners = 3 nothing is added.
        if (winners == 0) {
            tl.addView(createRow(context, createTextView(" ", context)));
            ImageView img = new ImageView(context);
            img.setImageResource(R.drawable.img_acumulou);
            tl.addView(createRow(context, img));
        }
    }

}
