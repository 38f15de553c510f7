/*
 * Items are held as Objects so that ad entries can sit among the stations. View type 0 is a
 * Station and 1 is anything else; that split decides both the view created and whether binding
 * does anything. The list is the caller's own object and both getters return it, so changes made
 * through them show once the adapter is notified.
 */
package arab.radio.fm;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows stations as grid cells (gridMode 0) or list rows (gridMode 1), in day or night colours.
 * The station playing now (Prefs "station_url") is marked; ad entries get a blank cell.
 */
public class StationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private ArrayList<Object> list;
    private final int gridMode;
    private final int nightMode;

    public StationAdapter(Context context, ArrayList<Object> list, int gridMode, int nightMode) {
        this.context = context;
        this.list = list;
        this.gridMode = gridMode;
        this.nightMode = nightMode;
    }

    /**
     * Returns the same list as getList, not a copy.
     */
    public ArrayList<Object> getItems() {
        return list;
    }

    public ArrayList<Object> getList() {
        return list;
    }

    /*
    Drops the context once the screen is closed
     */
    public void release() {
        // After this, no view should be created or bound, since both need the context.
        context = null;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-Station entry, such as an ad, is type 1.
        return list.get(position) instanceof Station ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            // gridMode 0 stacks the row's children vertically for a grid cell; any other value
            // lays them out in a row.
            view = LayoutInflater.from(context).inflate(R.layout.item_station, parent, false);
            ((LinearLayout) view).setOrientation(gridMode == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        } else {
            view = new View(context);
            // Non-station entries get a plain View 150 px high across the full width. Nothing is
            // bound into it here.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        }
        view.setBackgroundResource(nightMode == 0 ? R.color.day_background : R.color.night_background);
        // A bare holder is enough because binding finds its views with findViewById.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(list.get(position) instanceof Station)) {
            return;
        }
        Station station = (Station) list.get(position);
        TextView name = holder.itemView.findViewById(R.id.txt_name);
        name.setText(station.a);
        // Compares the station's URL with station_url on each bind, so the playing mark moves only
        // when rows are bound again.
        boolean playing = station.c != null && station.c.equals(Prefs.getString(context, "station_url"));
        name.setTypeface(null, playing ? Typeface.BOLD : Typeface.NORMAL);
        // The playing colour takes precedence over the day or night text colour.
        name.setTextColor(context.getResources().getColor(
                playing ? R.color.playing : nightMode == 0 ? R.color.day_text : R.color.night_text));
        // f equal to 1 shows the favourite mark; any other value hides it with GONE.
        holder.itemView.findViewById(R.id.img_favourite_mark).setVisibility(station.f == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
