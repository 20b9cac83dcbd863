/*
 * Shows one product, loaded through the activity-scoped ProductDetailViewModel, and lets the buyer
 * pick variant values and a quantity, then add the matched SKU to the cart. productDetailAPICall
 * loads the product and resets per-product state. It then calls setUpView, which fills prices,
 * description, video, image slider, categories, tags and variant spinners, and starts the
 * related-by-tag and related-by-category requests. Each spinner choice runs getVariantValueAPICall
 * and processAPICall one spinner further down, and each step calls updateSKUValue, which matches a
 * comma-joined key against the SKU list to set stock, price and skuID. productIDList is a back
 * stack of products opened from the related lists.
 */
package com.jalroza.queenofdreamerbuyer.ui.productdetail

import android.animation.Animator
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.interfaces.ProductClickListener
import com.jalroza.queenofdreamerbuyer.model.request.AddToCartRequestData
import com.jalroza.queenofdreamerbuyer.model.response.ProductDetailResponse
import com.jalroza.queenofdreamerbuyer.model.response.SkuValue
import com.jalroza.queenofdreamerbuyer.model.response.Tags
import com.jalroza.queenofdreamerbuyer.model.viewmodels.ProductDetailViewModel
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.ui.cart.CartActivity
import com.jalroza.queenofdreamerbuyer.ui.login.LoginActivity
import com.jalroza.queenofdreamerbuyer.ui.productdetail.adapter.ProductImageListAdapter
import com.jalroza.queenofdreamerbuyer.ui.productdetail.adapter.RVProductCategoryListAdapter
import com.jalroza.queenofdreamerbuyer.ui.productdetail.adapter.RVProductListByCategoryAdapter
import com.jalroza.queenofdreamerbuyer.ui.productdetail.adapter.RVProductListByTAGAdapter
import com.jalroza.queenofdreamerbuyer.ui.search.SearchActivity
import com.jalroza.queenofdreamerbuyer.util.AppSharedPreference
import com.jalroza.queenofdreamerbuyer.util.CircleAnimationUtil
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.jalroza.queenofdreamerbuyer.util.LoadingDialog
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator
import com.jalroza.queenofdreamerbuyer.util.showToast
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView
import java.util.regex.Pattern
import kotlin.properties.Delegates

class ProductDetailFragment : Fragment(), ProductClickListener {
    /**
     * Scoped to the host activity, so productId, productDetailData, skuValue, skuID and the
     * variant value lists outlive this view. The loading, spinner and cart code below all read and
     * write them, and onItemClick and productDetailAPICall reset them before a new product is
     * shown.
     */
    private val viewModel by activityViewModels<ProductDetailViewModel>()
    /**
     * Created in onCreateView, before any observer set up in onViewCreated can call showDialog or
     * hideDialog on it.
     */
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var sharedPref : AppSharedPreference
    private lateinit var langSharedPref : LanguageSharedPreference
    private lateinit var layoutManager : LinearLayoutManager
    private lateinit var imageAdapter : ProductImageListAdapter
    /**
     * One snap helper for the whole fragment, attached to the image list in setUpView so a swipe
     * settles on a single image.
     */
    private val snapHelper : SnapHelper = PagerSnapHelper()
    /**
     * dotscount equals the number of product images and sizes dots; doForSlider rebuilds both each
     * time a product with images is shown.
     */
    private var dotscount = 0
    private var dots: Array<ImageView?>? = null
    /**
     * Backing lists for the four spinners' ArrayAdapters. setUpView puts the variant name first in
     * name1List, and also in the other lists for products with more variants, so spinner1's
     * position 0 stands for no value chosen. processAPICall clears name2List to name4List, refills
     * them with values only and calls notifyDataSetChanged.
     */
    private val name1List = mutableListOf<String>()
    private val name2List  = mutableListOf<String>()
    private var name3List  = mutableListOf<String>()
    private var name4List  = mutableListOf<String>()
    /**
     * Quantity to add. updateSKUValue sets it to 1 when the matched SKU has stock and to 0 when it
     * has none; the plus and minus buttons move it between 1 and availableQty.
     */
    private var productCount = 1
    /**
     * Stock of the currently matched SKU, taken from its qty in updateSKUValue. A successful
     * add-to-cart subtracts productCount from it, and a value of 0 blocks counting and adding.
     */
    private var availableQty = 0
    private var productCost = 0
    /**
     * updateSKUValue also sets this to true for an out-of-stock or SKU-less product, so the
     * add-to-cart button stays inert until a SKU with stock is matched or a variant response
     * arrives.
     */
    private var isClicked = false
    /**
     * Delegates.notNull throws IllegalStateException if read before it is assigned; both login
     * flags are assigned in onViewCreated before any click listener is registered, and are read
     * again in onResume.
     */
    private var IS_LOGIN by Delegates.notNull<Boolean>()
    private var IS_FACEBOOK_LOGIN by Delegates.notNull<Boolean>()
    /**
     * Units added to the cart from this screen, shown in tvCartCount; onItemClick resets it to 0
     * and hides the badge.
     */
    private var productCountInCart = 0
    /**
     * Records that the missing-variant prompt has been shown through the plus button, and
     * isVariantPromptShownForAddToCart records the same for add-to-cart.
     */
    private var isVariantPromptShownForPlus = false
    private var isVariantPromptShownForAddToCart = false
    /**
     * Back stack of product IDs viewed in this fragment. The first entry is the ID the screen
     * opened with, onItemClick pushes each related product, and back (system or toolbar icon) pops
     * one and reloads the new last entry.
     */
    private var productIDList = ArrayList<Int>()
    private lateinit var productByTAGAdapter : RVProductListByTAGAdapter
    /**
     * Tag IDs of the product on show, filled by setUpView alongside the chips and cleared on each
     * successful load; the more-by-tag link passes them to the search screen.
     */
    private var tagIdList = ArrayList<Int>()
    /**
     * Read once from LanguageSharedPreference in onViewCreated. Toasts and the search title pick
     * their text by testing English, then Unicode, then Zawgyi; when all three are false, those
     * branches show no toast and add no title.
     */
    private var isEnglish = false
    private var isUnicode = false
    private var isZawgyi = false
    private lateinit var categoryAdapter : RVProductCategoryListAdapter
    private lateinit var productByCategoryAdapter: RVProductListByCategoryAdapter
    private lateinit var spinner1Adapter : ArrayAdapter<String>
    private lateinit var spinner2Adapter : ArrayAdapter<String>
    private lateinit var spinner3Adapter : ArrayAdapter<String>
    private lateinit var spinner4Adapter : ArrayAdapter<String>




    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       loadingDialog = LoadingDialog(requireActivity())
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_product_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sharedPref = AppSharedPreference(requireActivity())
        langSharedPref = LanguageSharedPreference(requireContext())
        IS_LOGIN = sharedPref.getValueBoolean(getString(R.string.key_is_login),false)
        IS_FACEBOOK_LOGIN = sharedPref.getValueBoolean(getString(R.string.key_is_facebook_register),false)

        isUnicode = langSharedPref.getValueBoolean("unicode", false)
        isZawgyi = langSharedPref.getValueBoolean("zawgyi", false)
        isEnglish = langSharedPref.getValueBoolean("english", false)

        // Registered with the fragment as lifecycle owner. Example: with productIDList [10, 22,
        // 35], back loads product 22 and drops 35, leaving [10, 22]. With one entry or none, the
        // activity finishes. The reload index is read before the removal, so the call order does
        // not change which ID loads.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            if (productIDList.isNotEmpty()){
                if (productIDList.size > 1){
                    productDetailAPICall(productIDList[productIDList.lastIndex - 1])
                    productIDList.removeAt(productIDList.lastIndex)
                }
                else{
                    requireActivity().finish()
                }
            }else requireActivity().finish()
        }

        // Same back-stack step as the system back callback above, for the toolbar back icon; the
        // two blocks have to change together.
        requireView().findViewById<ImageView>(R.id.iconBackPD).setOnClickListener {
            if (productIDList.isNotEmpty()){
                if (productIDList.size > 1){
                    productDetailAPICall(productIDList[productIDList.lastIndex - 1])
                    productIDList.removeAt(productIDList.lastIndex)
                }
                else{
                    requireActivity().finish()
                }
            }else requireActivity().finish()
        }

        // The opening product becomes the bottom of the back stack, so back from it finishes the
        // activity.
        productIDList.add(viewModel.productId)


        // Shares a plain-text product link built from viewModel.productId. A successful load
        // replaces that ID with the loaded product's ID, so after moving through related products
        // the link points to the product now on show.
        requireView().findViewById<ImageView>(R.id.iconShareProduct).setOnClickListener{
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, "https://shop.example/productdetails?productId=${viewModel.productId}")
            intent.type = "text/plain"
            startActivity(Intent.createChooser(intent, "Share"))


        }


        // First load. Its SUCCESS branch calls setUpView, which creates the spinner adapters and
        // the spinner1 listener that the handlers below rely on.
        productDetailAPICall(viewModel.productId)

        /*spinner 2 selected listener*/
        requireView().findViewById<Spinner>(R.id.spinner2SKU).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            // The spinner2 to spinner4 handlers set here are only the initial ones;
            // doS2SelectedListener, doS3SelectedListener and doS4SelectedListener replace them
            // when the variant chain reaches each spinner. s3 and s4 use a safe call with orEmpty
            // because those spinners can be empty, and updateSKUValue ignores values beyond the
            // product's variant count.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
               // Products without SKU entries skip matching here; updateSKUValue would otherwise
               // switch the screen to its out-of-stock state on every selection.
               if (viewModel.productDetailData.skuValue.isNotEmpty()) {
                   val s1 = requireView().findViewById<Spinner>(R.id.spinner1SKU).selectedItem.toString()
                   val s2 = requireView().findViewById<Spinner>(R.id.spinner2SKU).selectedItem.toString()
                   val s3 = requireView().findViewById<Spinner>(R.id.spinner3SKU).selectedItem?.toString().orEmpty()
                   val s4 = requireView().findViewById<Spinner>(R.id.spinner4SKU).selectedItem?.toString().orEmpty()
                   updateSKUValue(s1, s2, s3, s4)
               }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
        /*spinner 3 selected listener*/
        requireView().findViewById<Spinner>(R.id.spinner3SKU).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            // Initial spinner3 handler, the same as spinner2's but reading spinner3's selection
            // directly. Three-variant products keep it; four-variant products get
            // doS3SelectedListener instead.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                if (viewModel.productDetailData.skuValue.isNotEmpty()) {
                    val s1 = requireView().findViewById<Spinner>(R.id.spinner1SKU).selectedItem.toString()
                    val s2 = requireView().findViewById<Spinner>(R.id.spinner2SKU).selectedItem.toString()
                    val s3 = requireView().findViewById<Spinner>(R.id.spinner3SKU).selectedItem.toString()
                    val s4 = requireView().findViewById<Spinner>(R.id.spinner4SKU).selectedItem?.toString().orEmpty()
                    updateSKUValue(s1, s2, s3, s4)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
        /*spinner 4 selected listener*/
        requireView().findViewById<Spinner>(R.id.spinner4SKU).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            // Initial spinner4 handler using all four values; doS4SelectedListener later replaces
            // it with one that matches without the empty-SKU check.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                if (viewModel.productDetailData.skuValue.isNotEmpty()) {
                    val s1 = requireView().findViewById<Spinner>(R.id.spinner1SKU).selectedItem.toString()
                    val s2 = requireView().findViewById<Spinner>(R.id.spinner2SKU).selectedItem.toString()
                    val s3 = requireView().findViewById<Spinner>(R.id.spinner3SKU).selectedItem.toString()
                    val s4 = requireView().findViewById<Spinner>(R.id.spinner4SKU).selectedItem.toString()
                    updateSKUValue(s1, s2, s3, s4)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        // Opens the search screen in mode 3 with the shown product's tag IDs and name. categoryID
        // is the main category set by productByRelatedCategoryAPICall, so it comes from the last
        // product whose related-category call ran.
        requireView().findViewById<TextView>(R.id.tvMoreProductTAG).setOnClickListener {
                   val searchIntent = SearchActivity.newIntent(requireContext())
                   searchIntent.putExtra("searchType", 3)
                   searchIntent.putExtra("categoryID", viewModel.mainCategoryID)
                   searchIntent.putExtra("from", "productDetail")
                   if (isEnglish){
                       searchIntent.putExtra("Name", resources.getString(R.string.relatedProductByTag_eng))
                   }else if (isUnicode){
                       searchIntent.putExtra("Name", resources.getString(R.string.relatedProductByTag_uni))
                   }else if (isZawgyi){
                       searchIntent.putExtra("Name", resources.getString(R.string.relatedProductByTag_zg))
                   }
                   searchIntent.putExtra("pName", viewModel.productDetailData.name)
                   searchIntent.putExtra("tagIDList", tagIdList)
                   startActivity(searchIntent)
           }

        // Mode 2 search for the main category; unlike the tag link, it sends no tag list and no
        // product name.
        requireView().findViewById<TextView>(R.id.tvMoreProductByCategory).setOnClickListener {
            val searchIntent = SearchActivity.newIntent(requireContext())
            searchIntent.putExtra("searchType", 2)
            searchIntent.putExtra("categoryID", viewModel.mainCategoryID)
            searchIntent.putExtra("from", "productDetail")
            if (isEnglish){
                searchIntent.putExtra("Name", resources.getString(R.string.relatedProductByCategory_eng))
            }else if (isUnicode){
                searchIntent.putExtra("Name", resources.getString(R.string.relatedProductByCategory_uni))
            }else if (isZawgyi){
                searchIntent.putExtra("Name", resources.getString(R.string.relatedProductByCategory_zg))
            }
            requireContext().startActivity(searchIntent)
        }



       requireView().findViewById<ImageView>(R.id.btnAddProductCount).setOnClickListener {

           // Reads variant[0], so the product must have at least one variant. The first tap with
           // no value chosen names the variants to pick and sets isVariantPromptShownForPlus, so
           // later taps fall into the next branch.
           if (requireView().findViewById<Spinner>(R.id.spinner1SKU).selectedItemPosition == 0 &&
               !isVariantPromptShownForPlus &&
               !isVariantPromptShownForAddToCart &&
               viewModel.productDetailData.variant[0].name != "Default"
           ) {
               // With one variant only its name goes into the prompt. With two or more, the first
               // two names are joined, so a third or fourth variant is not named.
               if (viewModel.productDetailData.variant.size == 1){
                   if (isEnglish){
                       requireContext().showToast("Select ${viewModel.productDetailData.variant[0].name}")
                   }else if (isUnicode){
                       requireContext().showToast(viewModel.productDetailData.variant[0].name + " ရွေးချယ်ပါ")
                   }else if (isZawgyi){
                       requireContext().showToast(viewModel.productDetailData.variant[0].name+" \u1031\u1090\u103c\u1038\u1001\u103a\u101a\u1039\u1015\u102b")
                   }
               }else{
                   if (isEnglish){
                       requireContext().showToast("Select ${viewModel.productDetailData.variant[0].name} ၊ ${viewModel.productDetailData.variant[1].name}")
                   }else if (isUnicode){
                       requireContext().showToast(viewModel.productDetailData.variant[0].name+ " ၊ " + viewModel.productDetailData.variant[1].name+ " ရွေးချယ်ပါ")
                   }else if (isZawgyi){
                       requireContext().showToast(viewModel.productDetailData.variant[0].name+ " ၊ " + viewModel.productDetailData.variant[1].name + " \u1031\u1090\u103c\u1038\u1001\u103a\u101a\u1039\u1015\u102b")
                   }
               }

               isVariantPromptShownForPlus = true
           } else if (requireView().findViewById<Spinner>(R.id.spinner1SKU).selectedItemPosition == 0
               && isVariantPromptShownForPlus
               || requireView().findViewById<Spinner>(R.id.spinner1SKU).selectedItemPosition == 0
               && !isVariantPromptShownForPlus
               && isVariantPromptShownForAddToCart
               && viewModel.productDetailData.variant[0].name != "Default"
           )
           {
               if (isEnglish){
                   requireActivity().showToast("Select ${viewModel.productDetailData.variant[0].name}")
               }else if (isUnicode){
                   requireActivity().showToast(viewModel.productDetailData.variant[0].name +" ရွေးချယ်ပါ")
               }else if (isZawgyi){
                   requireActivity().showToast(viewModel.productDetailData.variant[0].name+" \u1031\u1090\u103c\u1038\u1001\u103a\u101a\u1039\u1015\u102b")
               }

           }
           else {
               // Default products and products with a chosen value get here. An availableQty of 0,
               // from an out-of-stock SKU or before any SKU has matched, gives the can-not-order
               // toast instead of a count change.
               if (availableQty != 0) {
                   // At or past the stock limit, the plus icon is greyed and the count stays
                   // unchanged.
                   if (productCount >= availableQty) {
                       // The icon greys on the tap that reaches the limit. For example, with
                       // availableQty 3, the tap at count 3 greys it and shows the no-more toast.
                       // Every language branch returns, as does the fallthrough, so the count
                       // never passes the stock.
                       requireView().findViewById<ImageView>(R.id.btnAddProductCount)
                           .setImageResource(R.drawable.ic_add_count_disable)
                       if (isEnglish) {
                           requireContext().showToast("No more products!")
                           return@setOnClickListener
                       }else if (isUnicode) {
                           requireContext().showToast("ပစ္စည်းအရေအတွက် ထပ်မရှိတော့ပါ")
                           return@setOnClickListener
                       }else if (isZawgyi) {
                           requireContext().showToast("ပစၥည္းအေရအတြက္ ထပ္မရွိေတာ့ပါ")
                           return@setOnClickListener
                       }

                       return@setOnClickListener
                   }
                   // Leaving 1 makes decreasing possible again, so the minus icon gets its enabled
                   // image back before the count becomes 2.
                   if (productCount == 1) {
                       requireView().findViewById<ImageView>(R.id.btnReduceProductCount)
                           .setImageResource(R.drawable.ic_reduce_count)
                   }
                   // The count is written into the EditText as text. Nothing in this fragment
                   // reads that field back; productCount is what goes into the cart request.
                   productCount++
                   requireView().findViewById<EditText>(R.id.etProductCountPDetail)
                       .setText("$productCount", TextView.BufferType.EDITABLE)


               } else {

                   // With availableQty 0 nothing can be ordered, so the count stays as it is and
                   // only a toast appears.
                   if (isEnglish) {
                       requireActivity().showToast("Can not order!")
                   }else if (isUnicode) {
                       requireActivity().showToast("\u1019\u103e\u102c\u101a\u1030\u104d \u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1015\u102b")
                   } else if (isZawgyi) {
                       requireActivity().showToast("\u1019\u103d\u102c\u101a\u1030\u104d \u1019\u101b\u108f\u102d\u102f\u1004\u1039\u1015\u102b")
                   }
               }
           }


       }


        // Any decrease leaves room below the stock, so the plus icon is re-enabled first, even
        // when the count was already 1.
        requireView().findViewById<ImageView>(R.id.btnReduceProductCount).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.btnAddProductCount).setImageResource(R.drawable.ic_add_count)
            // This unbraced if covers the whole if/else-if below, so with availableQty 0 a tap
            // only restores the plus icon.
            if (availableQty != 0)
            if (productCount > 1) {
                productCount--
                requireView().findViewById<EditText>(R.id.etProductCountPDetail).setText("$productCount", TextView.BufferType.EDITABLE)

            }
            else if (productCount == 1){
                requireView().findViewById<EditText>(R.id.etProductCountPDetail).setText("1", TextView.BufferType.EDITABLE)
                requireView().findViewById<ImageView>(R.id.btnReduceProductCount).setImageResource(R.drawable.ic_reduce_count_disable)

            }
        }

        // A buyer logged in by neither method goes to LoginActivity; onResume reads both flags
        // again when the buyer comes back.
        requireView().findViewById<RelativeLayout>(R.id.layoutAddToCart).setOnClickListener{

            if (!IS_LOGIN && !IS_FACEBOOK_LOGIN){
                val loginIntent = Intent(context, LoginActivity::class.java)
                startActivity(loginIntent)
            }else {


                // Same first-prompt test as the plus button: both prompt flags must still be
                // false. Whichever of the two buttons is tapped first shows the full prompt, and
                // later taps on either button get the shorter ones below.
                if (requireView().findViewById<Spinner>(R.id.spinner1SKU).selectedItemPosition == 0 &&
                    !isVariantPromptShownForAddToCart &&
                    !isVariantPromptShownForPlus &&
                    viewModel.productDetailData.variant[0].name != "Default"
                ) {
                    // Mirrors the plus button with the test written the other way round: more than
                    // one variant names the first two, otherwise only the first.
                    if (viewModel.productDetailData.variant.size > 1){
                        if (isEnglish){
                            requireContext().showToast("Select ${viewModel.productDetailData.variant[0].name} ၊ ${viewModel.productDetailData.variant[1].name}")
                        }else if (isUnicode){
                            requireContext().showToast(viewModel.productDetailData.variant[0].name+ " ၊ " + viewModel.productDetailData.variant[1].name+ " ရွေးချယ်ပါ")
                        }else if (isZawgyi){
                            requireContext().showToast(viewModel.productDetailData.variant[0].name+ " ၊ " + viewModel.productDetailData.variant[1].name + " \u1031\u1090\u103c\u1038\u1001\u103a\u101a\u1039\u1015\u102b")
                        }
                    }else{
                        if (isEnglish){
                            requireContext().showToast("Select ${viewModel.productDetailData.variant[0].name}")
                        }else if (isUnicode){
                            requireContext().showToast(viewModel.productDetailData.variant[0].name+ " ရွေးချယ်ပါ")
                        }else if (isZawgyi){
                            requireContext().showToast(viewModel.productDetailData.variant[0].name+" \u1031\u1090\u103c\u1038\u1001\u103a\u101a\u1039\u1015\u102b")
                        }
                    }


                    isVariantPromptShownForAddToCart = true
                } else if (requireView().findViewById<Spinner>(R.id.spinner1SKU).selectedItemPosition == 0
                    && isVariantPromptShownForAddToCart
                ) {
                    if (isEnglish){
                        requireContext().showToast("Select ${viewModel.productDetailData.variant[0].name}")
                    }else if (isUnicode){
                        requireContext().showToast(viewModel.productDetailData.variant[0].name+ " ရွေးချယ်ပါ")
                    }else if (isZawgyi){
                        requireContext().showToast(viewModel.productDetailData.variant[0].name+" \u1031\u1090\u103c\u1038\u1001\u103a\u101a\u1039\u1015\u102b")
                    }

                } else if (requireView().findViewById<Spinner>(R.id.spinner1SKU).selectedItemPosition == 0
                    && !isVariantPromptShownForAddToCart
                    && isVariantPromptShownForPlus
                    && viewModel.productDetailData.variant[0].name != "Default"
                ) {
                    if (isEnglish){
                        requireContext().showToast("Select ${viewModel.productDetailData.variant[0].name}")
                    }else if (isUnicode){
                        requireContext().showToast(viewModel.productDetailData.variant[0].name+ " ရွေးချယ်ပါ")
                    }else if (isZawgyi){
                        requireContext().showToast(viewModel.productDetailData.variant[0].name+" \u1031\u1090\u103c\u1038\u1001\u103a\u101a\u1039\u1015\u102b")
                    }


                }

                else {
                    // isClicked stops a second tap from starting another animation and request. It
                    // is cleared when the add-to-cart request succeeds or fails, on variant-value
                    // success, or when a new SKU with stock is matched.
                    if (!isClicked) {
                        // Set before the stock check, so the out-of-stock path below also leaves
                        // the button inert until updateSKUValue or a variant response releases it.
                        isClicked = true
                        requireView().findViewById<RelativeLayout>(R.id.layoutAddToCart)
                            .setBackgroundResource(R.drawable.rounded_pink_disable_bg)
                        // Together the two clauses hold whenever availableQty is above zero. With
                        // 5 in the cart and stock 3, the first clause fails but the second passes.
                        // So any positive stock starts the animation, and the add request is sent
                        // when it ends.
                        if (productCountInCart <= availableQty && availableQty > 0 || productCountInCart != availableQty && availableQty > 0) {
                            makeFlyAnimation(requireView().findViewById(R.id.iconCart1))
                        } else {
                            if (isEnglish) {
                                requireContext().showToast("No more products!")
                            }else if (isUnicode) {
                                requireContext().showToast("ပစ္စည်းအရေအတွက် ထပ်မရှိတော့ပါ")
                            } else if (isZawgyi) {
                                requireContext().showToast("ပစၥည္းအေရအတြက္ ထပ္မရွိေတာ့ပါ")
                            }

                            // With no stock the plus icon greys too, matching the out-of-stock
                            // look that updateSKUValue sets.
                            requireView().findViewById<ImageView>(R.id.btnAddProductCount)
                                .setImageResource(R.drawable.ic_add_count_disable)
                        }
                    }

                }

            }

        }

        // Opens the cart with callFor "cart" and finishes the host activity, so this product
        // screen is not left beneath the cart.
        requireView().findViewById<ImageView>(R.id.imgCart).setOnClickListener {
            if (!IS_LOGIN && !IS_FACEBOOK_LOGIN){
                val loginIntent = Intent(context, LoginActivity::class.java)
                startActivity(loginIntent)
            }else{
                val intent = Intent(context, CartActivity::class.java)
                intent.putExtra("callFor", "cart")
                startActivity(intent)
                requireActivity().finish()
            }
        }

    }

    /**
     * The cart request is sent from the listener's onAnimationEnd rather than here, so it follows
     * the icon's flight from targetView to imgCart. onAnimationStart, onAnimationCancel and
     * onAnimationRepeat do nothing.
     */
    private fun makeFlyAnimation(targetView: ImageView) {
        CircleAnimationUtil().attachActivity(requireActivity())!!.setTargetView(targetView)!!.setMoveDuration(1000)?.setDestView(requireView().findViewById(R.id.imgCart))?.setAnimationListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
               // The request uses the state at the moment the animation ends: viewModel.productId,
               // productCount and the skuID last matched by updateSKUValue.
               val addToCartRequestData =  AddToCartRequestData()
                addToCartRequestData.productId = viewModel.productId
                addToCartRequestData.qty = productCount
                addToCartRequestData.skuId = viewModel.skuID

                // A skuID of 0 means no SKU key has matched since the last reset in
                // productDetailAPICall or onItemClick. No request is made, and a toast lists every
                // variant name, each followed by a separator; variants Color and Size give both
                // names in that order. isClicked stays true on this path.
                if (viewModel.skuID != 0){
                    addToCartAPICall(addToCartRequestData)
                }else{
                    val size = viewModel.productDetailData.variant.size
                    var text = ""
                    for (i in 0 until size){
                        text += "${viewModel.productDetailData.variant[i].name} ၊ "
                    }
                    if (isEnglish) {
                        requireActivity().showToast("Not selected $text")
                    }else if (isUnicode) {
                        requireActivity().showToast("$text မရွေးချယ်ရသေးပါ။")
                    }else if (isZawgyi) {
                        requireActivity().showToast("$text \u1019\u1031\u1090\u103c\u1038\u1001\u103a\u101a\u1039\u101b\u1031\u101e\u1038\u1015\u102b\u104b")
                    }

                }

                // availableQty is read as it stands when the animation ends. At 0 the counter
                // shows 0, both icons grey and productCount becomes 0.
                if (availableQty == 0){
                    requireView().findViewById<EditText>(R.id.etProductCountPDetail)
                        .setText("0", TextView.BufferType.EDITABLE)
                    requireView().findViewById<ImageView>(R.id.btnAddProductCount)
                        .setImageResource(R.drawable.ic_add_count_disable)
                    requireView().findViewById<ImageView>(R.id.btnReduceProductCount)
                        .setImageResource(R.drawable.ic_reduce_count_disable)
                    productCount = 0
                }


            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })?.startAnimation()
    }

    /**
     * The last category flagged isMainCategory wins, since the loop does not stop at the first
     * one; with none flagged, mainCategoryID keeps its earlier value. The result is observed with
     * viewLifecycleOwner, so updates stop once the view is destroyed.
     */
    private fun productByRelatedCategoryAPICall(){
        for (category in viewModel.productDetailData.productCategory){
            if (category.isMainCategory){
                viewModel.mainCategoryID = category.productCategoryId
            }
        }
        viewModel.getProductByRelatedCategory(1, 10).observe(viewLifecycleOwner) {
            when (it.status) {

                Resource.Status.SUCCESS -> {
                    // A non-empty result gets a new horizontal adapter with this fragment as click
                    // listener, so taps land in onItemClick. An empty one hides the
                    // related-by-category title. data is forced non-null on SUCCESS.
                    if (it.data!!.size != 0) {
                        productByCategoryAdapter =RVProductListByCategoryAdapter(it.data, this)
                        requireView().findViewById<RecyclerView>(R.id.rvProductListByCategoryPD).layoutManager =
                            LinearLayoutManager(
                                requireContext(),
                                LinearLayoutManager.HORIZONTAL,
                                false
                            )
                        requireView().findViewById<RecyclerView>(R.id.rvProductListByCategoryPD).adapter = productByCategoryAdapter
                    }
                    else{
                        requireView().findViewById<RelativeLayout>(R.id.layoutTitleRelatedProduct).visibility = View.GONE

                    }

                }

                // LOADING falls to else here, so this request shows no loading dialog; only ERROR
                // is reported.
                Resource.Status.ERROR -> {

                    requireContext().showToast(it.errorMsg.toString())

                }


                else -> {}
            }
        }
    }

    /**
     * Resets the description to its collapsed state and removes the old tag chips before loading,
     * and clears the spinner names, tag IDs and SKU choice before showing, so none of the previous
     * product's state carries over (back navigation loads through here too). The related-by-tag
     * list is emptied before loading as well.
     */
    private fun productDetailAPICall(pID: Int) {
        requireView().findViewById<ChipGroup>(R.id.chipTagList).removeAllViews()
        requireView().findViewById<RecyclerView>(R.id.rvProductListByTagPD).adapter = null
        requireView().findViewById<TextView>(R.id.tvReadLess).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvfullDescPD).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvProductDescPD).visibility = View.VISIBLE
        // Each call adds a new observer tied to viewLifecycleOwner. LOADING shows the shared
        // dialog, and SUCCESS or ERROR hides it.
        viewModel.getProductDetail(pID).observe(viewLifecycleOwner) {
            when (it.status) {
                Resource.Status.LOADING -> loadingDialog.showDialog()

                Resource.Status.SUCCESS -> {
                    loadingDialog.hideDialog()
                    requireView().findViewById<View>(R.id.layoutProductDetail).visibility = View.VISIBLE
                    // The response replaces the cached product before setUpView runs, because
                    // updateSKUValue, getVariantValueAPICall and the player's onReady read
                    // viewModel.productDetailData rather than setUpView's argument.
                    viewModel.productDetailData = it.data!!
                    // productId is taken from the response, and share and add-to-cart then use
                    // that value.
                    viewModel.productId = it.data.id
                    name1List.clear(); name2List.clear(); name3List.clear(); name4List.clear(); tagIdList.clear()
                    // With skuID back at 0, onAnimationEnd refuses to send a request until
                    // updateSKUValue matches a SKU of the new product.
                    viewModel.skuValue = ""; viewModel.skuID = 0
                    setUpView(it.data)
                    // Kept apart from tagIdList and used only to decide whether the related-by-tag
                    // request runs; a null or empty tagsList hides that section without making a
                    // request.
                    val tagIds = ArrayList<Int>()
                    if (!it.data.tagsList.isNullOrEmpty()){
                        for (i in 0 until it.data.tagsList.size){
                            tagIds.add(it.data.tagsList[i].id)
                        }
                    }

                    if (tagIds.size > 0)
                    productByTAGAPICall(tagIds)
                    else{
                        requireView().findViewById<RelativeLayout>(R.id.layoutTitleMatchProduct).visibility = View.GONE
                    }

                    // Runs after setUpView on every successful load, so the related-category
                    // section and mainCategoryID follow the product now on show.
                    productByRelatedCategoryAPICall()

                }

                Resource.Status.ERROR -> {
                    loadingDialog.hideDialog()
                    // On failure the previous product's views stay, apart from the resets done
                    // before the request.
                    requireContext().showToast(it.errorMsg.toString())

                }


                else -> {}
            }
        }




    }

    /**
     * Called only with a non-empty tag ID list. A non-empty result shows the title and gets a new
     * horizontal adapter with this fragment as click listener; an empty one hides the title.
     */
    private fun productByTAGAPICall(tagIds: ArrayList<Int>){
        viewModel.getProductByRelatedTag(tagIds, 1, 10).observe(viewLifecycleOwner) {
            when (it.status) {

                Resource.Status.SUCCESS -> {
                    if (it.data!!.size > 0) {
                        requireView().findViewById<RelativeLayout>(R.id.layoutTitleMatchProduct).visibility = View.VISIBLE
                        productByTAGAdapter = RVProductListByTAGAdapter(it.data, this)
                        requireView().findViewById<RecyclerView>(R.id.rvProductListByTagPD).layoutManager =
                            LinearLayoutManager(
                                context,
                                LinearLayoutManager.HORIZONTAL,
                                false
                            )
                        requireView().findViewById<RecyclerView>(R.id.rvProductListByTagPD).adapter =
                            productByTAGAdapter
                    }else{
                        requireView().findViewById<RelativeLayout>(R.id.layoutTitleMatchProduct).visibility = View.GONE

                    }

                }

                Resource.Status.ERROR -> {

                    requireContext().showToast(it.errorMsg.toString())

                }


                else -> {}
            }
        }

    }
    private fun addToCartAPICall(requestData: AddToCartRequestData){
        Log.i("requestdata >>", "proudctID ${requestData.productId}, SkuID ${requestData.skuId}, qty ${requestData.qty}")
        // Observed with the fragment itself as owner rather than viewLifecycleOwner, and a new
        // observer is added on every add-to-cart.
        viewModel.addToCart(requestData).observe(this) {
            when (it.status) {
                Resource.Status.LOADING -> loadingDialog.showDialog()
                Resource.Status.SUCCESS -> {

                    loadingDialog.hideDialog()
                    isClicked = false
                    requireView().findViewById<RelativeLayout>(R.id.layoutAddToCart)
                        .setBackgroundResource(R.drawable.rounded_corner_background_pink)

                    // Example: stock 5, productCount 2, nothing in the cart before. availableQty
                    // becomes 3, productCountInCart becomes 2, and the badge shows 2. productCount
                    // is not reset, so the next add sends the same quantity.
                    availableQty -= productCount
                    productCountInCart += productCount
                    requireView().findViewById<TextView>(R.id.tvCartCount).text =
                        productCountInCart.toString()

                    // The badge becomes visible once something has been added; only onItemClick
                    // hides it again.
                    if (productCountInCart != 0) {
                        requireView().findViewById<TextView>(R.id.tvCartCount).visibility =
                            View.VISIBLE
                    }


                    // The cached SKU's qty is lowered as well, so choosing the same variant values
                    // again makes updateSKUValue read the reduced stock; a SKU with qty 5 is
                    // stored as 3 after adding 2.
                    for (i in 0 until viewModel.productDetailData.skuValue.size){
                        if (viewModel.productDetailData.skuValue[i].skuId == requestData.skuId){
                            viewModel.productDetailData.skuValue[i].qty = viewModel.productDetailData.skuValue[i].qty - productCount
                        }
                    }



                }
                // A failure restores the button look and releases isClicked so the buyer can try
                // again; stock and cart counts stay untouched.
                Resource.Status.ERROR, Resource.Status.EXCEPTION -> {
                    loadingDialog.hideDialog()
                    isClicked = false
                    requireView().findViewById<RelativeLayout>(R.id.layoutAddToCart)
                        .setBackgroundResource(R.drawable.rounded_corner_background_pink)
                    requireContext().showToast(it.errorMsg.toString())
                }
                else -> {}
            }

        }

    }

    /**
     * Fills the product-level views from the response; updatePrice later overwrites the price
     * views with the matched SKU's prices. The Default variant cases call updateSKUValue before
     * the spinner adapters and the spinner1 listener below are set up.
     */
    private fun setUpView(productDetailData: ProductDetailResponse) {
        // With a promotion, the promoted price goes into the main price view and the regular price
        // is shown struck through beside the percent. Without one, the regular price goes into the
        // main price view and the other two views are hidden.
        if (productDetailData.promotePercent != 0){
            requireView().findViewById<TextView>(R.id.tvPromotePercent).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPromotePercent).text = "${productDetailData.promotePercent} % Off"
            requireView().findViewById<TextView>(R.id.tvPromotionPricePD).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPromotionPricePD).text = decimalSeparator(productDetailData.promotePrice.toLong()) + " Ks"
            requireView().findViewById<TextView>(R.id.tvProductPricePD).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvProductPricePD).setTextColor(ContextCompat.getColor(requireContext(), R.color.default_text_color))
            // The strike-through flag is OR-ed into the existing paint flags, so the other flags
            // are kept.
            requireView().findViewById<TextView>(R.id.tvProductPricePD).paintFlags = requireView().findViewById<TextView>(R.id.tvProductPricePD).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            requireView().findViewById<TextView>(R.id.tvProductPricePD).text = decimalSeparator(productDetailData.price.toLong()) + " Ks"

        }

        else{
            requireView().findViewById<TextView>(R.id.tvPromotePercent).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvProductPricePD).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvPromotionPricePD).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPromotionPricePD).text = decimalSeparator(productDetailData.price.toLong()) + " Ks"
        }
        requireView().findViewById<TextView>(R.id.tvProductNamePD).text = productDetailData.name.toString()
        requireView().findViewById<TextView>(R.id.tvProductDescPD).text = productDetailData.description
        requireView().findViewById<TextView>(R.id.tvfullDescPD).text =productDetailData.description
        // Descriptions of 240 characters or more get the Read More link: 240 shows it, 239 hides
        // it. The short and full views hold the same text, and the links only swap which one is
        // visible.
        val desclength = productDetailData.description.length
        requireView().findViewById<TextView>(R.id.tvReadMore).visibility =  if (desclength >= 240) {
            View.VISIBLE
        } else View.GONE

        // Read More swaps the short view for the full one and shows Read Less; the Read Less
        // handler below sets each of the four visibilities back.
        requireView().findViewById<TextView>(R.id.tvReadMore).setOnClickListener{
            requireView().findViewById<TextView>(R.id.tvfullDescPD).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvReadLess).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvProductDescPD).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvReadMore).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tvReadLess).setOnClickListener{
            requireView().findViewById<TextView>(R.id.tvfullDescPD).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvReadMore).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvReadLess).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvProductDescPD).visibility = View.VISIBLE
        }

        // The clip title text is only replaced when the clip name is non-empty.
        if (!productDetailData.productClip.name.isNullOrEmpty()){
            requireView().findViewById<TextView>(R.id.tvAboutProductTitlePD).text = productDetailData.productClip.name.toString()
        }

       // Each setUpView call registers the player view as an observer of this fragment's
       // lifecycle.
       lifecycle.addObserver(requireView().findViewById<YouTubePlayerView>(R.id.youtubePlayerPD))
        // Loads the product clip into the player once it is ready
        requireView().findViewById<YouTubePlayerView>(R.id.youtubePlayerPD).initialize(YouTubePlayerInitListener { initializedYouTubePlayer ->
            initializedYouTubePlayer.addListener(object : AbstractYouTubePlayerListener() {
                override fun onReady() {
                    // onReady reads the clip path from viewModel.productDetailData at the moment
                    // the player becomes ready, not from this call's argument. A path with no
                    // recognisable ID gives "error" from getYouTubeId.
                    loadVideo(initializedYouTubePlayer, getYouTubeId(viewModel.productDetailData.productClip.clipPath.toString()).toString())
                }
            })
        }, true)
        // Both the clip title and the video block are hidden when the clip path is null or empty,
        // whatever the clip name.
        val videoLink = productDetailData.productClip.clipPath
        requireView().findViewById<TextView>(R.id.tvAboutProductTitlePD).visibility = if (!videoLink.isNullOrEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<RelativeLayout>(R.id.layoutVideo).visibility = if (!videoLink.isNullOrEmpty()) View.VISIBLE else View.GONE
       displayThumbnail(videoLink, requireView().findViewById(R.id.ivThumbnail))
        // Tapping the preview opens VideoPlayerActivity with the raw clip path as "url"; with no
        // path the tap does nothing.
        requireView().findViewById<ImageView>(R.id.ivPreview).setOnClickListener {
            if (!videoLink.isNullOrEmpty()) {
                val intent = Intent(requireContext(), VideoPlayerActivity::class.java)
                intent.putExtra("url", videoLink)
                startActivity(intent)
            }
        }


        /*image loading from URL*/

        val imageList = ArrayList<String>()
        // Image URLs are copied in response order. The adapter and a new layout manager are built
        // each time, and layoutManager is the instance that doForSlider's scroll listener reads.
        for (i in 0 until productDetailData.productImage.size){
            imageList.add(productDetailData.productImage[i].url)
        }
            layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        imageAdapter = ProductImageListAdapter(imageList)
        requireView().findViewById<RecyclerView>(R.id.rvproductImageListPD).layoutManager =
            layoutManager
        requireView().findViewById<RecyclerView>(R.id.rvproductImageListPD).adapter = imageAdapter
        snapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvproductImageListPD))
        // doForSlider marks dots[0] as active, so it runs only when there is at least one image.
        if (imageAdapter.itemCount >0) {
            doForSlider(imageAdapter.itemCount)
        }
        // The variant count decides which spinner rows show; counts outside 1 to 4 match no branch
        // and leave visibility as it was.
        when(productDetailData.variant.size){
            1 -> {
                // A single variant named Default means there is nothing to choose: the spinners
                // are hidden and updateSKUValue is called with "Default", so the SKU whose value
                // is exactly Default is matched at once.
                if (productDetailData.variant[0].name == "Default") {
                    requireView().findViewById<FrameLayout>(R.id.layoutSpinner1).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.layoutSpinnerRow1).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.layoutSpinnerRow2).visibility = View.GONE
                    updateSKUValue(productDetailData.variant[0].name.toString(), "","","")


                } else {
                    requireView().findViewById<LinearLayout>(R.id.layoutSpinnerRow1).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.layoutSpinnerRow2).visibility = View.GONE
                    requireView().findViewById<FrameLayout>(R.id.layoutSpinner1).visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.layoutSpinner2).visibility = View.GONE
                    // The variant name goes first in name1List, so spinner1's position 0 is the
                    // name and the values appended below start at position 1.
                    name1List.add(productDetailData.variant[0].name)
                }
            }
            2 -> {

                // Only name1List and name2List get headers here; once spinner1 has a choice,
                // processAPICall replaces name2List with values only.
                if (productDetailData.variant[0].name != "Default") {
                    requireView().findViewById<FrameLayout>(R.id.layoutSpinner1).visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.layoutSpinner2).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.layoutSpinnerRow1).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.layoutSpinnerRow2).visibility = View.GONE

                    name1List.add(productDetailData.variant[0].name)
                    name2List.add(productDetailData.variant[1].name)

                }else{
                    requireView().findViewById<FrameLayout>(R.id.layoutSpinner2).visibility = View.GONE
                    // A Default pair looks up the key "Default,Default", since updateSKUValue
                    // joins two values with a comma for two variants.
                    updateSKUValue(productDetailData.variant[0].name.toString(), productDetailData.variant[0].name.toString(),"","")
                }
            }
            // Three or four variants show both rows, and each list gets its variant name as its
            // first entry.
            3 -> {
                requireView().findViewById<LinearLayout>(R.id.layoutSpinnerRow1).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layoutSpinnerRow2).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.layoutSpinner1).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.layoutSpinner2).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.layoutSpinner3).visibility = View.VISIBLE

                name1List.add(productDetailData.variant[0].name)
                name2List.add(productDetailData.variant[1].name)
                name3List.add(productDetailData.variant[2].name)
            }
            4 -> {
                requireView().findViewById<LinearLayout>(R.id.layoutSpinnerRow1).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layoutSpinnerRow2).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.layoutSpinner1).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.layoutSpinner2).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.layoutSpinner3).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.layoutSpinner4).visibility = View.VISIBLE

                name1List.add(productDetailData.variant[0].name)
                name2List.add(productDetailData.variant[1].name)
                name3List.add(productDetailData.variant[2].name)
                name4List.add(productDetailData.variant[3].name)
            }
        }







        // The first variant's values are appended after the header. In the Default cases no header
        // was added, so the first value sits at position 0.
        for (i in 0 until productDetailData.variantValues.size){
            name1List.add(productDetailData.variantValues[i].valueName)
        }
        // New adapters over the same four lists replace any earlier ones, so processAPICall's
        // later notifyDataSetChanged calls reach these instances.
        spinner1Adapter = ArrayAdapter(requireContext(), R.layout.row_custom_spinner_text_view, name1List)
        requireView().findViewById<Spinner>(R.id.spinner1SKU).adapter = spinner1Adapter
        spinner2Adapter = ArrayAdapter(requireContext(), R.layout.row_custom_spinner_text_view, name2List)
        requireView().findViewById<Spinner>(R.id.spinner2SKU).adapter = spinner2Adapter
        spinner3Adapter = ArrayAdapter(requireContext(), R.layout.row_custom_spinner_text_view, name3List)
        requireView().findViewById<Spinner>(R.id.spinner3SKU).adapter = spinner3Adapter
        spinner4Adapter = ArrayAdapter(requireContext(), R.layout.row_custom_spinner_text_view, name4List)
        requireView().findViewById<Spinner>(R.id.spinner4SKU).adapter = spinner4Adapter
        // Position 0 is ignored; it is the header, or for Default products the first value. Any
        // other choice requests the next variant's values through getVariantValueAPICall and
        // matches at once with spinner1's value only. That is the full key for one-variant
        // products; for two variants the key "Red," matches nothing until processAPICall fills
        // spinner2.
        requireView().findViewById<Spinner>(R.id.spinner1SKU).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position != 0){
                    getVariantValueAPICall(position, "s1")
                    val s1 = requireView().findViewById<Spinner>(R.id.spinner1SKU).selectedItem.toString()
                    updateSKUValue(s1, "", "", "")
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }



        // Expects at least one category; the first entry is shown as the main category with its
        // image.
        requireView().findViewById<TextView>(R.id.tvMainCategoryName).text = productDetailData.productCategory[0].productCategoryName
        // A signature built from the current time gives Glide a cache key that changes with the
        // clock, so the image is fetched again instead of served from Glide's cache.
        Glide.with(this).load(productDetailData.productCategory[0].url).signature(ObjectKey(System.currentTimeMillis().toString())).centerCrop().into(requireView().findViewById(R.id.imgMainCategory))
        // A second category, if there is one, is shown as the sub-category; categories after the
        // second are not shown.
        if (productDetailData.productCategory.size >= 2){
            requireView().findViewById<RelativeLayout>(R.id.layoutProductSubCategPD).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvSubCategoryName).text = productDetailData.productCategory[1].productCategoryName
            Glide.with(this).load(productDetailData.productCategory[1].url).signature(ObjectKey(System.currentTimeMillis().toString())).centerCrop().into(requireView().findViewById(R.id.imgSubCategory))

        }




        // Each tag becomes a chip and its ID goes into tagIdList. productDetailAPICall empties the
        // chip group first, so chips do not pile up across products.
        if (productDetailData.tagsList.isNotEmpty()){
            requireView().findViewById<RelativeLayout>(R.id.layoutTitleTagPD).visibility = View.VISIBLE
            for (i in 0 until productDetailData.tagsList.size){
                makeChip(productDetailData.tagsList[i])
                tagIdList.add(productDetailData.tagsList[i].id)
            }
        }
        else{
            requireView().findViewById<RelativeLayout>(R.id.layoutTitleTagPD).visibility = View.GONE
        }

    }

    /**
     * Builds a display-only chip with white text; isClickable is false, so taps on it are ignored.
     */
    private fun makeChip(tag: Tags) {
        val newChip = Chip(context)
        newChip.text = tag.name
        newChip.setTextColor(Color.WHITE)
        newChip.setChipBackgroundColorResource(R.color.chipColor)
        newChip.isClickable = false

        requireView().findViewById<ChipGroup>(R.id.chipTagList).addView(newChip)

    }

    /**
     * Joins the given values with commas, using as many as the product has variants: with two
     * variants, "Red" and "M" give "Red,M" and v3 and v4 are ignored. On an exact match with a
     * SKU's value it sets availableQty, the price views and skuID. With no match these keep their
     * previous values. The loop does not stop at a match, so among duplicate values the last one
     * decides.
     */
    private fun updateSKUValue(v1: String,v2: String,v3: String,v4: String){
        when(viewModel.productDetailData.variant.size){
            1-> viewModel.skuValue =v1
            2-> viewModel.skuValue = "$v1,$v2"
            3-> viewModel.skuValue = "$v1,$v2,$v3"
            4-> viewModel.skuValue = "$v1,$v2,$v3,$v4"
        }
        if (viewModel.productDetailData.skuValue.isNotEmpty()) {
            for (i in viewModel.productDetailData.skuValue.indices) {

                if (viewModel.productDetailData.skuValue[i].value == viewModel.skuValue) {

                    availableQty = viewModel.productDetailData.skuValue[i].qty
                    updatePrice(viewModel.productDetailData.skuValue[i])
                    viewModel.skuID = viewModel.productDetailData.skuValue[i].skuId


                    // A SKU with stock restarts the count at 1, re-enables both counter icons and
                    // releases the add-to-cart button.
                    if (viewModel.productDetailData.skuValue[i].qty > 0) {

                        requireView().findViewById<EditText>(R.id.etProductCountPDetail)
                            .setText("1", TextView.BufferType.EDITABLE)
                        productCount = 1
                        requireView().findViewById<ImageView>(R.id.btnAddProductCount)
                            .setImageResource(R.drawable.ic_add_count)
                        requireView().findViewById<ImageView>(R.id.btnReduceProductCount)
                            .setImageResource(R.drawable.ic_reduce_count)
                        isClicked = false
                        requireView().findViewById<RelativeLayout>(R.id.layoutAddToCart)
                            .setBackgroundResource(R.drawable.rounded_corner_background_pink)
                    } else {
                        // Out of stock: count and availableQty become 0, the plus icon greys, a
                        // toast appears, and isClicked holds the add-to-cart button until a SKU
                        // with stock is matched.
                        productCount = 0
                        availableQty = 0
                        requireView().findViewById<EditText>(R.id.etProductCountPDetail)
                            .setText("0", TextView.BufferType.EDITABLE)
                        requireView().findViewById<ImageView>(R.id.btnAddProductCount)
                            .setImageResource(R.drawable.ic_add_count_disable)
                        requireView().findViewById<ImageView>(R.id.btnReduceProductCount)
                            .setImageResource(R.drawable.ic_reduce_count)
                        if (isEnglish) {
                            requireContext().showToast("No more products!")
                        }else if (isUnicode) {
                            requireContext().showToast("ပစ္စည်းအရေအတွက် ထပ်မရှိတော့ပါ")
                        }else if (isZawgyi) {
                            requireContext().showToast("ပစၥည္းအေရအတြက္ ထပ္မရွိေတာ့ပါ")
                        }
                        isClicked = true
                        requireView().findViewById<RelativeLayout>(R.id.layoutAddToCart)
                            .setBackgroundResource(R.drawable.rounded_pink_disable_bg)
                    }

                }

            }
        }
        else{

            // A product with no SKU list gets the out-of-stock look without any change to
            // availableQty, productCount or skuID.
            requireView().findViewById<EditText>(R.id.etProductCountPDetail).setText("0", TextView.BufferType.EDITABLE)
            requireView().findViewById<ImageView>(R.id.btnAddProductCount).setImageResource(R.drawable.ic_add_count_disable)
            requireView().findViewById<ImageView>(R.id.btnReduceProductCount).setImageResource(R.drawable.ic_reduce_count)
            if (isEnglish) {
                requireContext().showToast("No more products!")
            }else if (isUnicode) {
                requireContext().showToast("ပစ္စည်းအရေအတွက် ထပ်မရှိတော့ပါ")
            }else if (isZawgyi) {
                requireContext().showToast("ပစၥည္းအေရအတြက္ ထပ္မရွိေတာ့ပါ")
            }
            isClicked = true
            requireView().findViewById<RelativeLayout>(R.id.layoutAddToCart).setBackgroundResource(R.drawable.rounded_pink_disable_bg)

        }
    }



    /**
     * Same layout as setUpView's price block, but the regular price comes from the SKU's
     * originalPrice; with promotePercent 0 only that price is shown.
     */
    private fun updatePrice(skuValue: SkuValue) {
        if (skuValue.promotePercent != 0){
            requireView().findViewById<TextView>(R.id.tvPromotePercent).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPromotePercent).text = "${skuValue.promotePercent} % Off"
            requireView().findViewById<TextView>(R.id.tvPromotionPricePD).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPromotionPricePD).text = decimalSeparator(skuValue.promotePrice.toLong()) + " Ks"
            requireView().findViewById<TextView>(R.id.tvProductPricePD).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvProductPricePD).setTextColor(ContextCompat.getColor(requireContext(), R.color.default_text_color))
            requireView().findViewById<TextView>(R.id.tvProductPricePD).paintFlags = requireView().findViewById<TextView>(R.id.tvProductPricePD).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            requireView().findViewById<TextView>(R.id.tvProductPricePD).text = decimalSeparator(skuValue.originalPrice.toLong()) + " Ks"

        }else{
            requireView().findViewById<TextView>(R.id.tvPromotePercent).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvProductPricePD).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvPromotionPricePD).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPromotionPricePD).text = decimalSeparator(skuValue.originalPrice.toLong()) + " Ks"
        }
    }

    /**
     * Stores selectedVariantId, selectedValueId and currentVariantId on the view model before
     * processAPICall observes viewModel.variantValue. spinner1 holds a header, so position p
     * selects variantValues[p - 1]: position 2 selects the second value. The lists saved by
     * processAPICall have no header, so "s2" and "s3" index them directly. "s1" asks for more only
     * when a second variant exists. "s2" reads variant[2] and "s3" reads variant[3]; they are
     * reached only through doS2SelectedListener (three or more variants) and doS3SelectedListener
     * (four).
     */
    private fun getVariantValueAPICall(position: Int,spinner: String) {
        when(spinner){
            "s1"->{
                viewModel.selectedVariantId = viewModel.productDetailData.variant[0].variantId
                viewModel.selectedValueId = viewModel.productDetailData.variantValues[position-1].valueId
                if (viewModel.productDetailData.variant.size != 1) {
                    viewModel.currentVariantId =
                        viewModel.productDetailData.variant[1].variantId
                    processAPICall(spinner)
                }

            }
            "s2" -> {
                viewModel.selectedVariantId = viewModel.productDetailData.variant[1].variantId
                viewModel.selectedValueId = viewModel.s1variantValueList[position].valueId
                viewModel.currentVariantId = viewModel.productDetailData.variant[2].variantId
                processAPICall(spinner)
            }
            "s3" -> {
                viewModel.selectedVariantId = viewModel.productDetailData.variant[2].variantId
                viewModel.selectedValueId = viewModel.s2variantValueList[position].valueId
                viewModel.currentVariantId = viewModel.productDetailData.variant[3].variantId
                processAPICall(spinner)
            }

        }
    }

    /**
     * On SUCCESS the spinner after the one that triggered the call is refilled, its values are
     * saved for the next index lookup, the key is matched again and the chain moves one level
     * down. With four variants: a spinner1 choice fills spinner2, doS2SelectedListener requests
     * for spinner2's first value and fills spinner3, doS3SelectedListener does the same for
     * spinner4, and doS4SelectedListener installs the last handler.
     */
    private fun processAPICall(spinner: String){
        viewModel.variantValue.observe(this){
            when(it.status){
                Resource.Status.LOADING -> loadingDialog.showDialog()
                Resource.Status.SUCCESS ->{
                    loadingDialog.hideDialog()
                    // A variant response releases the add-to-cart button before the updateSKUValue
                    // call below, which may hold it again if the new key is out of stock.
                    isClicked = false
                    requireView().findViewById<RelativeLayout>(R.id.layoutAddToCart).setBackgroundResource(R.drawable.rounded_corner_background_pink)

                    when(spinner) {

                        "s1" -> {
                            name2List.clear()
                            for (i in 0 until it.data!!.size) {
                                name2List.add(it.data[i].valueName)
                            }
                            spinner2Adapter.notifyDataSetChanged()
                            // Stored after name2List is refilled from the same data. The "s2" case
                            // of getVariantValueAPICall indexes this list by spinner2 position, so
                            // the two must keep the same length and order.
                            viewModel.s1variantValueList = it.data

                            updateSKUValue(requireView().findViewById<Spinner>(R.id.spinner1SKU).selectedItem.toString(),requireView().findViewById<Spinner>(R.id.spinner2SKU).selectedItem.toString(),"","")

                            // Two-variant products stop here, and spinner2 keeps the initial
                            // handler set in onViewCreated.
                            if (viewModel.productDetailData.variant.size >= 3) {

                               doS2SelectedListener()
                            }
                        }
                        "s2" -> {
                            name3List.clear()
                            for (i in 0 until it.data!!.size) {
                                name3List.add(it.data[i].valueName)
                            }
                            spinner3Adapter.notifyDataSetChanged()
                            viewModel.s2variantValueList = it.data
                            updateSKUValue(requireView().findViewById<Spinner>(R.id.spinner1SKU).selectedItem.toString(),requireView().findViewById<Spinner>(R.id.spinner2SKU).selectedItem.toString(),requireView().findViewById<Spinner>(R.id.spinner3SKU).selectedItem.toString(),"")

                            // Three-variant products stop here, and spinner3 keeps its initial
                            // handler.
                            if (viewModel.productDetailData.variant.size == 4 ){

                                doS3SelectedListener()

                            }
                        }
                        "s3" -> {
                            name4List.clear()
                            for (i in 0 until it.data!!.size) {
                                name4List.add(it.data[i].valueName)
                            }
                            spinner4Adapter.notifyDataSetChanged()
                            updateSKUValue(requireView().findViewById<Spinner>(R.id.spinner1SKU).selectedItem.toString(), requireView().findViewById<Spinner>(R.id.spinner2SKU).selectedItem.toString(), requireView().findViewById<Spinner>(R.id.spinner3SKU).selectedItem.toString(), requireView().findViewById<Spinner>(R.id.spinner4SKU).selectedItem.toString())
                            // Last level: nothing further is requested, no value list is stored,
                            // and doS4SelectedListener only matches the key again when spinner4
                            // changes.
                            doS4SelectedListener()
                        }
                    }

                }
                Resource.Status.ERROR, Resource.Status.EXCEPTION -> {
                    loadingDialog.hideDialog()
                    requireContext().showToast(it.errorMsg.toString())
                }
                else -> {}
            }
        }
    }

    /**
     * Replaces the initial spinner4 handler with one that builds the four-value key from all four
     * spinners without first checking the SKU list.
     */
    private fun doS4SelectedListener(){
        requireView().findViewById<Spinner>(R.id.spinner4SKU).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                updateSKUValue(requireView().findViewById<Spinner>(R.id.spinner1SKU).selectedItem.toString(), requireView().findViewById<Spinner>(R.id.spinner2SKU).selectedItem.toString(), requireView().findViewById<Spinner>(R.id.spinner3SKU).selectedItem.toString(), requireView().findViewById<Spinner>(R.id.spinner4SKU).selectedItem.toString())

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }


    }
    /**
     * Requests spinner4's values for spinner3's first entry before any user choice, then makes
     * each spinner3 change repeat the request for that position.
     */
    private fun doS3SelectedListener(){
        getVariantValueAPICall(0, "s3")
        requireView().findViewById<Spinner>(R.id.spinner3SKU).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                getVariantValueAPICall(position, "s3")

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }


    }
    /**
     * Same pattern for spinner2: an immediate request for its first value, then on each change a
     * request plus a two-value match. For a three-variant product that match uses the key
     * "Red,M,", which matches nothing until processAPICall adds spinner3's value.
     */
    private fun doS2SelectedListener(){
        getVariantValueAPICall(0, "s2")
        requireView().findViewById<Spinner>(R.id.spinner2SKU).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                getVariantValueAPICall(position, "s2")
                val s1= requireView().findViewById<Spinner>(R.id.spinner1SKU).selectedItem.toString()
                val s2= requireView().findViewById<Spinner>(R.id.spinner2SKU).selectedItem.toString()
                updateSKUValue(s1,s2,"","")

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }







    /**
     * Loads the clip from second 0 only while the fragment is resumed; pause is then called
     * whether or not a load was made.
     */
    internal fun loadVideo(youTubePlayer: YouTubePlayer, videoId: String) {
        if (lifecycle.currentState == Lifecycle.State.RESUMED)
            youTubePlayer.loadVideo(videoId, 0f)
        youTubePlayer.pause()
    }

    /**
     * Rebuilds the indicator row with one inactive dot per image, 8-pixel side margins and the
     * first dot active. The scroll listener resets all dots and activates the one for the first
     * visible image: with three images scrolled to the second, dots[1] is active.
     * findFirstVisibleItemPosition returns -1 when no item is shown, and the pos >= 0 check skips
     * that case.
     */
    private fun doForSlider(imageCount : Int){
        dotscount = imageCount
        dots = arrayOfNulls(dotscount)
        if (requireView().findViewById<LinearLayout>(R.id.sliderDots).getParent() != null) {
            requireView().findViewById<LinearLayout>(R.id.sliderDots).removeAllViews()
        }

        for (i in 0 until dotscount) {
            dots!![i] = ImageView(context)
            dots!![i]?.setImageDrawable(context?.let {
                ContextCompat.getDrawable(
                    it, R.drawable.non_active_dot
                )
            })
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(8, 0, 8, 0)
            requireView().findViewById<LinearLayout>(R.id.sliderDots).addView(dots!![i], params)
        }
        dots!![0]?.setImageDrawable(context?.let {
            ContextCompat.getDrawable(
                 it,R.drawable.active_dot
            )
        })

        requireView().findViewById<RecyclerView>(R.id.rvproductImageListPD).setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val pos: Int = layoutManager.findFirstVisibleItemPosition()
                for (i in 0 until dotscount) {
                    dots!![i]?.setImageDrawable(context?.let {
                        ContextCompat.getDrawable(
                            it,R.drawable.non_active_dot
                        )
                    })
                }
                if (pos >= 0) dots!![pos]?.setImageDrawable(context?.let {
                    ContextCompat.getDrawable(
                        it,R.drawable.active_dot
                    )
                })
            }
        })

    }

    /**
     * Called by the related-product adapters, which receive this fragment as their listener. It
     * clears the view-model selection and SKU state, the variant lists and the cart badge, loads
     * the tapped product, pushes its ID so back reloads the earlier product, and scrolls to the
     * top. Viewing product 10 and tapping 22 leaves productIDList as [10, 22].
     */
    override fun onItemClick(productID: Int) {
        viewModel.productDetailData =  ProductDetailResponse()
        viewModel.productId =  0
        viewModel.selectedVariantId =  0
        viewModel.skuValue =  ""
        viewModel.skuID =  0
        viewModel.selectedValueId =  0
        viewModel.currentVariantId =  0
        if (viewModel.s1variantValueList.isNotEmpty()){
            viewModel.s1variantValueList.clear()
        }
        if (viewModel.s2variantValueList.isNotEmpty()){
            viewModel.s2variantValueList.clear()
        }
        if(name1List.isNotEmpty())
        name1List.clear()
        if(name2List.isNotEmpty())
            name2List.clear()
        if(name3List.isNotEmpty())
            name3List.clear()
        if(name4List.isNotEmpty())
            name4List.clear()
        productCountInCart = 0
        requireView().findViewById<TextView>(R.id.tvCartCount).visibility = View.GONE
        productDetailAPICall(productID)
        productIDList.add(productID)
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollViewPD).scrollTo(0,0)



    }

    /**
     * A null or blank link leaves the thumbnail view untouched. Otherwise the YouTube thumbnail
     * for the extracted ID is loaded, and Glide shows the broken-preview drawable if loading
     * fails.
     */
    private fun displayThumbnail(videoLink: String?, imageView: ImageView) {
        if (!videoLink.isNullOrBlank()) {
            val imgUrl = "https://img.youtube.com/vi/${getYouTubeId(videoLink)}/0.jpg"
            Glide.with(requireContext()).load(imgUrl).error(R.drawable.ic_preview_broken).into(imageView)
        }
    }
    /**
     * The lookbehind takes the characters after youtu.be/, watch?v=, /videos/ or embed/ and stops
     * at #, & or ?. For a path containing watch?v=abc123&t=5 the result is abc123. With no match
     * the string "error" is returned instead of null, so callers always get text.
     */
    private fun getYouTubeId(youTubeUrl: String): String? {
        val pattern = "(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*"
        val compiledPattern = Pattern.compile(pattern)
        val matcher = compiledPattern.matcher(youTubeUrl)
        return if (matcher.find()) {
            matcher.group()
        } else "error"
    }

    /**
     * Reads both login flags again on every resume, so after signing in through LoginActivity the
     * add-to-cart and cart buttons stop sending the buyer to login.
     */
    override fun onResume() {
        super.onResume()
        IS_LOGIN = sharedPref.getValueBoolean(getString(R.string.key_is_login),false)
        IS_FACEBOOK_LOGIN = sharedPref.getValueBoolean(getString(R.string.key_is_facebook_register),false)
    }



}
