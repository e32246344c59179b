/*
 * Binds a list of AdsItem to grid cells inflated from the layout id passed in. Each cell shows the
 * item's name as text and its icon, which Glide fetches from the icon url.
 */
package photo.frame.masp.tajmahal.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.frame.masp.tajmahal.R;

/**
 * One grid cell per ad: its icon, loaded from its url, and its name.
 */
public class AdsAdapter extends ArrayAdapter<AdsItem> {

    private int layout;

    public AdsAdapter(Context context, int layout, ArrayList<AdsItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when the grid offers one. The layout must contain txt_adname
        // and img_adicon, or the cast lookups below return null and the calls on them throw.
        View cell = convertView == null
                ? LayoutInflater.from(getContext()).inflate(layout, parent, false) : convertView;
        AdsItem item = getItem(position);
        ((TextView) cell.findViewById(R.id.txt_adname)).setText(item.getAppName());
        Glide.with(getContext()).load(item.getAppIcon()).into((ImageView) cell.findViewById(R.id.img_adicon));
        return cell;
    }
}
