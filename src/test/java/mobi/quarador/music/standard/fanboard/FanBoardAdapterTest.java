/*
 * Binds one FanRank with the given rank through FanBoardAdapter and checks how its row is styled.
 * Ranks 1 to 3 get bold main-color names and a tinted trophy, while 0 and 4 stay normal in the
 * secondary color with no tint. bind builds a fresh adapter each time, so each rank is checked on
 * its own holder.
 */
package mobi.quarador.music.standard.fanboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.FrameLayout;

import androidx.core.widget.ImageViewCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import appcore.model.FanRank;
import quarador.android01.a821nehasharma.R;

@RunWith(RobolectricTestRunner.class)
public class FanBoardAdapterTest {

    private FanBoardAdapter.ViewHolder bind(int rank) {
        Context context = RuntimeEnvironment.getApplication();
        FanBoardAdapter adapter = new FanBoardAdapter(context);
        FanRank fan = new FanRank();
        fan.rank = rank;
        fan.nickname = "Ana";
        ArrayList<FanRank> fans = new ArrayList<>();
        fans.add(fan);
        adapter.replaceItems(fans);
        // onCreateViewHolder and onBindViewHolder are called by hand, as a RecyclerView would call
        // them, to get a bound holder without laying out a list.
        FanBoardAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    @Test
    public void topThreeAreBoldWithTheTintedLargeTrophy() {
        for (int rank = 1; rank <= 3; rank++) {
            FanBoardAdapter.ViewHolder holder = bind(rank);
            // The name shows as "<rank>. <nickname>", e.g. "2. Ana".
            assertEquals(rank + ". Ana", holder.name.getText().toString());
            assertEquals(Typeface.BOLD, holder.name.getTypeface().getStyle());
            assertEquals(holder.name.getContext().getColor(R.color.main_color), holder.name.getCurrentTextColor());
            assertNotNull(ImageViewCompat.getImageTintList(holder.trophy));
        }
    }

    @Test
    public void otherRanksArePlainWithTheSmallTrophy() {
        // 0 sits below the top range and 4 just above it, so both edges of 1 to 3 are checked.
        for (int rank : new int[]{0, 4}) {
            FanBoardAdapter.ViewHolder holder = bind(rank);
            assertEquals(Typeface.NORMAL, holder.name.getTypeface().getStyle());
            assertEquals(holder.name.getContext().getColor(R.color.secondary_color), holder.name.getCurrentTextColor());
            assertNull(ImageViewCompat.getImageTintList(holder.trophy));
        }
    }
}
