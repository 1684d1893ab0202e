package com.selmetix.commonlib

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selmetix.commonlib.adapter.BaseRecyclerAdapter
import com.selmetix.commonlib.adapter.ItemViewDelegate
import com.selmetix.commonlib.adapter.ViewHolder
import com.selmetix.commonlib.image.ImageLoader
import com.selmetix.commonlib.widget.RoundCornerImageView
import com.selmetix.cotter.TestApps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommonlibTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Binds any item of the given class. The text shows prefix, item and position, so each row
     * reveals which delegate bound it.
     */
    private class Delegate<T>(val type: Class<T>, val prefix: String) : ItemViewDelegate<Any> {
        override fun getItemViewLayoutId() = android.R.layout.simple_list_item_1
        override fun convert(holder: ViewHolder, t: Any, position: Int) {
            holder.setText(android.R.id.text1, "$prefix$t@$position")
        }
        override fun isForViewType(item: Any, position: Int) = type.isInstance(item)
    }

    @Test
    fun adapterBindsEachItemThroughItsDelegateAndReportsClicks() {
        val adapter = BaseRecyclerAdapter<Any>(context, mutableListOf<Any>("a", 2))
        adapter.addItemViewDelegate(Delegate(String::class.java, "S:"))
        // Integer::class.java is java.lang.Integer and matches the boxed 2. Int::class.java is
        // primitive int and would match nothing.
        adapter.addItemViewDelegate(Delegate(Integer::class.java, "I:"))
        val clicks = mutableListOf<String>()
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                clicks += "click $position"
            }
            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                clicks += "long $position"
                return true
            }
        })
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // RecyclerView creates no children until it is measured and laid out. At 480x800 both rows
        // are bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        // View types follow the order the delegates were added: 0 for the first and 1 for the
        // second.
        assertEquals(listOf(0, 1), listOf(adapter.getItemViewType(0), adapter.getItemViewType(1)))
        assertEquals("S:a@0", (list.getChildAt(0) as TextView).text)
        assertEquals("I:2@1", (list.getChildAt(1) as TextView).text)
        list.getChildAt(1).performClick()
        // performLongClick returns true only because the listener returned true.
        assertTrue(list.getChildAt(0).performLongClick())
        assertEquals(listOf("click 1", "long 0"), clicks)
        // Passing the adapter's own list back must keep both items.
        adapter.setData(adapter.data)
        assertEquals(2, adapter.itemCount)
        // A null list is allowed at construction, and setData fills it afterwards.
        val unset = BaseRecyclerAdapter<Any>(context, null)
        unset.setData(listOf("b"))
        assertEquals(1, unset.itemCount)
    }

    @Test
    fun loadPackageIconPutsTheAppIconIntoTheImageView() {
        TestApps.install("com.example.icon", "Icon")
        val image = ImageView(context)
        // The layout params give the ImageView a 48x48 size, which Glide reads before it loads.
        FrameLayout(context).addView(image, ViewGroup.LayoutParams(48, 48))
        ImageLoader.loadPackageIcon(context, "com.example.icon", image, R.color.default_icon_color)
        // The load finishes asynchronously, so waitFor runs the main looper until the bitmap is
        // set.
        TestApps.waitFor { image.drawable is BitmapDrawable }
        assertTrue(image.drawable is BitmapDrawable)
    }

    @Test
    fun roundCornerImageViewReadsItsAttributesAndTakesADrawableWithoutSize() {
        val row = LayoutInflater.from(context).inflate(com.selmetix.cotter.R.layout.app_list_item_layout, null)
        val icon = row.findViewById<RoundCornerImageView>(com.selmetix.cotter.R.id.appIcon)
        // The radius is set in dp and read back in pixels at the test display's density, compared
        // as an int.
        val eightDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics)
        assertEquals(eightDp.toInt(), icon.roundConerRadius)
        // A GradientDrawable without a set size has an intrinsic size of -1, and the view must
        // still accept it.
        icon.setImageDrawable(GradientDrawable().apply { setColor(Color.GREEN) })
        assertTrue(icon.drawable is GradientDrawable)
    }
}
