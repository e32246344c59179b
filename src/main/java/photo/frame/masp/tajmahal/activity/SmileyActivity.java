/*
 * Builds one equal-width button per entry of GROUPS, labelled 1 to 8, and shows the first group on
 * start. A button swaps the grid's adapter to its group and records its label in category. Tapping
 * an image finishes with that label as CATAGORY_NAME and the tapped index as
 * SELECT_SMILEY_POSITION, so the caller has to map both back onto the same arrays.
 */
package photo.frame.masp.tajmahal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import photo.frame.masp.tajmahal.R;
import photo.frame.masp.tajmahal.utils.AppConstants;

/**
 * Sticker picker: the categories "1" to "8" and a grid of the chosen group. A tap answers with the
 * category name and the position in its group.
 */
public class SmileyActivity extends AppCompatActivity {

    /**
     * Order matters: group i sits at index i - 1, and i is also its button's label.
     */
    static final Integer[][] GROUPS = {AppConstants.smileyGroup1, AppConstants.smileyGroup2,
            AppConstants.smileyGroup3, AppConstants.smileyGroup4, AppConstants.smileyGroup5,
            AppConstants.smileyGroup6, AppConstants.smileyGroup7, AppConstants.smileyGroup8};

    GridView smileyGrid;
    String category = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smiley);
        smileyGrid = findViewById(R.id.gridview_smiley);
        LinearLayout categories = findViewById(R.id.layout_smileycategories);
        // Counting from 1 makes the labels match the names that showGroup parses.
        for (int i = 1; i <= GROUPS.length; i++) {
            final Button button = new Button(this);
            button.setText(String.valueOf(i));
            // Width 0 with weight 1 splits the row evenly among the buttons.
            categories.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label read back is the group number, so the button's text carries the
                    // choice.
                    showGroup(button.getText().toString());
                }
            });
        }
        smileyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("CATAGORY_NAME", category);
                result.putExtra("SELECT_SMILEY_POSITION", position);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        // Shows group 1 without a tap, matching the initial category.
        showGroup(category);
    }

    void showGroup(String name) {
        category = name;
        // The label is parsed back to a number, so "3" shows GROUPS[2]; a name outside 1 to 8
        // would throw.
        smileyGrid.setAdapter(new ArrayAdapter<Integer>(this, 0, GROUPS[Integer.parseInt(name) - 1]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                // getItem gives the drawable id from the group's array.
                imageView.setImageResource(getItem(position));
                // Lets the ImageView resize its bounds to keep the image's aspect ratio.
                imageView.setAdjustViewBounds(true);
                return imageView;
            }
        });
    }
}
