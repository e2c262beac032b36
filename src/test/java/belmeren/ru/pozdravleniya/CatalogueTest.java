/*
 * Robolectric tests that walk the bundled catalogue from Razdel through Razdel2 and Razdel3 to the
 * paging greeting screen, checking the counter, the arrows, sharing and the title link. Each hop
 * clicks a row, takes the started intent and launches the next screen with it.
 */
package belmeren.ru.pozdravleniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    // Taps the row and returns the screen it starts, started as Android would start it.
    private static <T extends Activity> T tap(Activity activity, int position, Class<T> next) {
        shadowOf((ListView) activity.findViewById(R.id.ListView1)).performItemClick(position);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /**
     * Reads a TextView's current text as a plain string.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void catalogueLeadsThroughThreeLevelsToPages() {
        Razdel razdel = Robolectric.buildActivity(Razdel.class).setup().get();
        assertEquals(2, ((ListView) razdel.findViewById(R.id.ListView1)).getAdapter().getCount());
        // Row 1 of the top list leads to a section, and the section screen shows its title.
        Razdel2 razdel2 = tap(razdel, 1, Razdel2.class);
        assertEquals("Праздники", text(razdel2, R.id.textViewTitle1));
        Razdel3 razdel3 = tap(razdel2, 0, Razdel3.class);
        PozdravleniyaActivity pages = tap(razdel3, 0, PozdravleniyaActivity.class);

        ViewPager pager = pages.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The counter is 1-based: page index 0 of 3 shows 1/3.
        assertEquals("Поздравление 1/3", text(pages, R.id.textView2));
        assertEquals("С Новым годом!\nПусть ёлка сияет огнями.", ((TextView) pager.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
        // imageView2 steps forward, after which the counter reads just 2/3, and imageView1 steps
        // back to page 0.
        pages.findViewById(R.id.imageView2).performClick();
        assertEquals("2/3", text(pages, R.id.textView2));
        pages.findViewById(R.id.imageView1).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Sharing appends the site address after a space to the current page's text; tapping the
        // title opens the site.
        pages.findViewById(R.id.imageView3).performClick();
        Intent send = shadowOf(pages).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("С Новым годом!\nПусть ёлка сияет огнями. www.greetings.example", send.getStringExtra(Intent.EXTRA_TEXT));
        pages.findViewById(R.id.textViewTitle).performClick();
        assertEquals("http://greetings.example/", shadowOf(pages).getNextStartedActivity().getDataString());
    }

    @Test
    public void entryWithoutSectionOpensPagesDirectly() {
        // Row 0 of the top list has no section level and opens its two greetings directly.
        PozdravleniyaActivity pages = tap(Robolectric.buildActivity(Razdel.class).setup().get(), 0, PozdravleniyaActivity.class);
        assertEquals("Поздравление 1/2", text(pages, R.id.textView2));
    }

    /**
     * A resource name that does not exist yields no pages: the counter reads 1/0 and share starts
     * nothing.
     */
    @Test
    public void missingPagesResourceSharesNothing() {
        PozdravleniyaActivity pages = Robolectric.buildActivity(PozdravleniyaActivity.class,
                new Intent().putExtra("defStrUri", "pages_missing").putExtra("defStrNm", "Нет")).setup().get();
        assertEquals("Поздравление 1/0", text(pages, R.id.textView2));
        pages.findViewById(R.id.imageView3).performClick();
        assertNull(shadowOf(pages).getNextStartedActivity());
    }
}
