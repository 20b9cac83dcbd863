/*
 * Reads the search parameters from the intent once in onCreate. For type 0 it waits for a typed
 * query; for any other type it searches at once with an empty name. Each search asks getSearchItem
 * for page 1 and sets a new SearchItemAdapter on the list, and taps come back through onItemClick.
 */
package com.jalroza.queenofdreamerbuyer.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.data.BaseRepository
import com.jalroza.queenofdreamerbuyer.interfaces.ProductClickListener
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.ui.productdetail.ProductDetailActivity
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.jalroza.queenofdreamerbuyer.util.showToast

/**
 * The products that getSearchItem returns for the extra "searchType": 0 what the user types in the
 * search field, 2 and 10 the category "categoryID", 3 the tags "tagIDList", 4 latest, 5 promotion,
 * 7 best selling. "Name" is the title; "pName", the product a tag search starts from, is shown
 * under it. A tap opens the product.
 */
class SearchActivity : AppCompatActivity(), ProductClickListener {

    private var searchType = 0
    private var categoryID = 0
    /**
     * When the extras are absent, the defaults are type 0, category 0 and an empty tag list, and
     * all three are sent with every search.
     */
    private var tagIDList = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        searchType = intent.getIntExtra("searchType", 0)
        categoryID = intent.getIntExtra("categoryID", 0)
        @Suppress("UNCHECKED_CAST")
        tagIDList = intent.getSerializableExtra("tagIDList") as? ArrayList<Int> ?: ArrayList()
        findViewById<TextView>(R.id.tvSearchTitle).text = intent.getStringExtra("Name").orEmpty()
        val pName = intent.getStringExtra("pName")
        // The product name row stays hidden unless pName is non-empty.
        if (!pName.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvSearchProductName).text = pName
            findViewById<TextView>(R.id.tvSearchProductName).visibility = View.VISIBLE
        }
        findViewById<RecyclerView>(R.id.rvSearchResult).layoutManager = LinearLayoutManager(this)

        if (searchType == 0) {
            val langSharedPref = LanguageSharedPreference(this)
            val searchField = findViewById<EditText>(R.id.etSearch)
            searchField.visibility = View.VISIBLE
            // For the hint, English is checked first, then zawgyi, and Unicode is the fallback.
            searchField.hint = getString(
                if (langSharedPref.getValueBoolean("english", false)) R.string.search_hint_eng
                else if (langSharedPref.getValueBoolean("zawgyi", false)) R.string.search_hint_zg
                else R.string.search_hint_uni
            )
            searchField.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchField.text.toString().trim())
                    true
                } else false
            }
        } else {
            search("")
        }
    }

    private fun search(productName: String) {
        // The literal 0 and page 1 are passed unchanged for every search type.
        BaseRepository(application).getSearchItem(searchType, productName, categoryID, tagIDList, 0, 1, PAGE_SIZE)
            .observe(this) {
                when (it.status) {
                    // Each success sets a new adapter, so a new query replaces the previous
                    // results instead of adding to them.
                    Resource.Status.SUCCESS -> findViewById<RecyclerView>(R.id.rvSearchResult).adapter =
                        SearchItemAdapter(it.data!!.productList, this)
                    Resource.Status.ERROR, Resource.Status.EXCEPTION -> showToast(it.message.toString())
                    Resource.Status.LOADING -> {}
                }
            }
    }

    override fun onItemClick(productID: Int) {
        val intent = ProductDetailActivity.newIntent(this)
        // The "from" extra is sent along with the id, which ProductDetailActivity reads from
        // "productID".
        intent.putExtra("from", "productDetail")
        intent.putExtra("productID", productID)
        startActivity(intent)
    }

    companion object {
        /** Results shown: the first page of this size. */
        const val PAGE_SIZE = 50

        /**
         * Only the target class is set, so callers add the extras themselves.
         */
        fun newIntent(context: Context): Intent = Intent(context, SearchActivity::class.java)
    }
}
