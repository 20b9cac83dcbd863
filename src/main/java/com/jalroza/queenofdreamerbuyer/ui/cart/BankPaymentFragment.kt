/*
 * Runs the bank-transfer payment step for either the normal cart or the reward cart, chosen by the
 * "callFrom" argument. onViewCreated reads that argument and the language flags, loads the bank
 * list through CartViewModel and shows the total from the matching activity-scoped view model. The
 * buyer picks a bank from a grid, types an account number and attaches a receipt image from the
 * gallery or camera. The image arrives in onActivityResult and is stored Base64-encoded on the
 * matching view model. Pressing pay checks both inputs, stores a PostOrderRequest on that view
 * model and navigates to the matching confirm screen, which reads that shared state.
 */
package com.jalroza.queenofdreamerbuyer.ui.cart

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.databinding.FragmentBankPaymentBinding
import com.jalroza.queenofdreamerbuyer.model.request.PostOrderRequest
import com.jalroza.queenofdreamerbuyer.model.response.BankResponse
import com.jalroza.queenofdreamerbuyer.model.viewmodels.CartViewModel
import com.jalroza.queenofdreamerbuyer.model.viewmodels.RewardCartViewModel
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.ui.cart.PaymentFragment.Companion.CAMERA_REQUEST_CODE
import com.jalroza.queenofdreamerbuyer.ui.cart.PaymentFragment.Companion.PICK_CAMERA
import com.jalroza.queenofdreamerbuyer.ui.cart.PaymentFragment.Companion.PICK_PHOTO
import com.jalroza.queenofdreamerbuyer.ui.cart.adapter.BankListAdapter
import com.jalroza.queenofdreamerbuyer.util.AppSharedPreference
import com.jalroza.queenofdreamerbuyer.util.Base64Encoder
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.jalroza.queenofdreamerbuyer.util.LoadingDialog
import com.jalroza.queenofdreamerbuyer.util.PermissionHandler
import com.jalroza.queenofdreamerbuyer.util.bitmapToBase64EncodedStr
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator

/**
 * The adapter reports taps through onBankClick, which is why the fragment implements
 * BankListAdapter.ItemClickListener.
 */
class BankPaymentFragment : Fragment() ,BankListAdapter.ItemClickListener{
    private lateinit var binding: FragmentBankPaymentBinding
    private lateinit var bankAdapter: BankListAdapter
    /**
     * Id passed to BankListAdapter when it is rebuilt. It starts at 0 and changes only in
     * onBankClick, separately from the view models' selectedBankID.
     */
    private var selectedBankID = 0
    /**
     * Scoped to the activity, so the selected bank, encoded image and order request set here are
     * still there after navigating to the confirm screen.
     */
    private val cartViewModel: CartViewModel by activityViewModels()

    /**
     * Set once in onViewCreated to "cart" or "rewardCart". Any other value makes the total, pay,
     * image and bank-click branches do nothing, because none of those when blocks has an else.
     */
    private lateinit var callFrom : String

    private val rewardCartViewModel : RewardCartViewModel by activityViewModels()

    /**
     * Uri of the last image picked from the gallery. It is only used right after it is set in
     * onActivityResult.
     */
    private var imgUrl: Uri? = null

    private lateinit var loadingDialog: LoadingDialog

    private lateinit var sharedPreference: AppSharedPreference
    private lateinit var languageSharedPreference: LanguageSharedPreference

    /**
     * Read once in onViewCreated. The when blocks test them in different orders: messages and bank
     * labels check Unicode or English first, while the header checks Zawgyi first.
     */
    private var isUnicode = false
    private var isZawgyi = false
    private var isEnglish = false

    /**
     * Snackbar texts for the pay checks, filled per language in onViewCreated. They stay empty
     * when no language flag is set.
     */
    private var fillInfo = ""
    private var enterBankAccount = ""
    private var paymentScreenshot = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentBankPaymentBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws NullPointerException if the fragment is opened without a "callFrom"
        // argument.
        callFrom = arguments?.getString("callFrom")!!

        loadingDialog = LoadingDialog(requireActivity())

        sharedPreference = AppSharedPreference(requireContext())

        // Language preferences
        languageSharedPreference = LanguageSharedPreference(requireContext())
        isUnicode = languageSharedPreference.getValueBoolean("unicode", false)
        isZawgyi = languageSharedPreference.getValueBoolean("zawgyi", false)
        isEnglish = languageSharedPreference.getValueBoolean("english", false)
        when {
            isUnicode -> {
                fillInfo = "\u1021\u1001\u103b\u1000\u103a\u1021\u101c\u1000\u103a\u1019\u103b\u102c\u1038 \u1016\u103c\u100a\u1037\u103a\u101e\u103d\u1004\u103a\u1038\u1015\u102b\u104b"
                enterBankAccount = "\u1018\u100f\u103a\u1021\u1000\u1031\u102c\u1004\u1037\u103a\u1014\u1036\u1015\u102b\u1010\u103a \u1011\u100a\u1037\u103a\u101e\u103d\u1004\u103a\u1038\u1015\u102b"
                paymentScreenshot = "\u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1015\u103c\u102f\u104d \u1015\u103c\u1031\u1005\u102c \u1011\u100a\u1037\u103a\u101e\u103d\u1004\u103a\u1038\u1015\u102b\u104b"
            }
            isZawgyi -> {
                fillInfo = "\u1021\u1001\u103a\u1000\u1039\u1021\u101c\u1000\u1039\u1019\u103a\u102c\u1038 \u103b\u1016\u100a\u1037\u1039\u101e\u103c\u1004\u1039\u1038\u1015\u102b\u104b"
                enterBankAccount = "\u1018\u100f\u1039\u1021\u1031\u1000\u102c\u1004\u1037\u1039\u1014\u1036\u1015\u102b\u1010\u1039 \u1011\u1032\u1037\u101e\u103c\u1004\u1039\u1038\u1015\u102b"
                paymentScreenshot = "\u1031\u1000\u103a\u1038\u1007\u1030\u1038\u103b\u1015\u1033\u104d \u1031\u103b\u1015\u1005\u102c \u1011\u100a\u1037\u1039\u101e\u103c\u1004\u1039\u1038\u1015\u102b\u104b"
            }
            isEnglish -> {
                fillInfo = "Fill in the information"
                enterBankAccount = "Enter your bank account number"
                paymentScreenshot = "Please upload payment success screenshot"
            }
        }

        // The Unicode resource is the fallback, so the header is still set when no language flag
        // is true.
        if(isZawgyi){
            binding.tvPaymentHeader.text = getString(R.string.payBank_zg)
        }
        else if(isEnglish){
            binding.tvPaymentHeader.text = getString(R.string.payBank_eng)
        }
        else{
            binding.tvPaymentHeader.text = getString(R.string.payBank_uni)
        }

        binding.btnBack.setOnClickListener {
            findNavController().navigateUp()
        }

        // Starts the bank load before the total is filled in. The observer hides the whole layout
        // until a result arrives.
        callgetBanksAPICall()

        when(callFrom){
            "cart" ->{
                // Total is totalAmt plus deliveryFee, converted with toLong and then formatted.
                // For example, 12500 plus 2000 gives 14500 before decimalSeparator adds grouping
                // and " Ks" is appended.
                binding.tvTotal.text = decimalSeparator((cartViewModel.cartData.totalAmt + cartViewModel.cartData.deliveryFee).toLong()) + " Ks"
                // Clears any receipt from an earlier visit so the image check at pay needs a new
                // upload.
                cartViewModel.encodedImage = ""
            }
            "rewardCart" ->{
                binding.tvTotal.text = decimalSeparator((rewardCartViewModel.rewardCartDetail.totalAmt + rewardCartViewModel.rewardCartDetail.deliveryFee).toLong()) + " Ks"
                rewardCartViewModel.encodedImage = ""
            }
        }


        binding.ivPaymentReceipt.setOnClickListener {
            showImagePickerDialog()
        }

        // Checks run in order: account number, then receipt image. Only the first failure is
        // shown, and only emptiness is tested, not format.
        binding.btnPay.setOnClickListener{
            when(callFrom){
                "cart" ->{
                    when{
                        binding.etAccountNo.text.toString().isEmpty() ->{
                            Snackbar.make(requireView(), enterBankAccount, Snackbar.LENGTH_SHORT).show()
                        }
                        cartViewModel.encodedImage.isEmpty() ->{
                            Snackbar.make(requireView(), paymentScreenshot, Snackbar.LENGTH_SHORT).show()
                        }

                        else ->{
                            val cartData = cartViewModel.cartData
                            // Arguments are positional: address id, the fixed "BUYER_BANK" method,
                            // the bank id chosen on this screen, the typed account number, the
                            // encoded receipt and an empty final string.
                            val postOrderRequest = PostOrderRequest(
                                cartData.addressID,
                                "BUYER_BANK",
                                cartViewModel.selectedBankID,
                                binding.etAccountNo.text.toString(),
                                cartViewModel.encodedImage,
                                ""
                            )
                            // The order is not sent here. The request is left on the shared view
                            // model for the confirm screen to use.
                            cartViewModel.postOrderRequest = postOrderRequest

                            findNavController().navigate(R.id.action_BankPayment_to_orderConfirm)
                        }
                    }
                }
                "rewardCart" ->{
                    when{
                        binding.etAccountNo.text.toString().isEmpty() ->{
                            Snackbar.make(requireView(), enterBankAccount, Snackbar.LENGTH_SHORT).show()
                        }
                        rewardCartViewModel.encodedImage.isEmpty() ->{
                            Snackbar.make(requireView(), paymentScreenshot, Snackbar.LENGTH_SHORT).show()
                        }

                        else ->{
                            // Same checks and request shape as the cart branch, but all values
                            // come from RewardCartViewModel and its rewardCartDetail.
                            val cartData = rewardCartViewModel.rewardCartDetail
                            val postOrderRequest = PostOrderRequest(
                                cartData.addressID,
                                "BUYER_BANK",
                                rewardCartViewModel.selectedBankID,
                                binding.etAccountNo.text.toString(),
                                rewardCartViewModel.encodedImage,
                                ""
                            )
                            rewardCartViewModel.postOrderRequest = postOrderRequest

                            findNavController().navigate(R.id.action_BankPayment_to_rewardorderConfirm)
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts postOrder by observing its LiveData for the view's lifetime. Every emitted status is
     * ignored, so no progress or result reaches this screen.
     */
    fun processPOSTOrderAPI(orderID: Int) {
        cartViewModel.postOrder(orderID).observe(viewLifecycleOwner) { }
    }


    private fun callgetBanksAPICall() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        cartViewModel.getBanks().observe(viewLifecycleOwner) {
            when (it.status) {
                // ERROR and EXCEPTION are handled the same way: hide the loader, show the layout
                // again and show the message.
                Resource.Status.ERROR, Resource.Status.EXCEPTION -> {
                    loadingDialog.hideDialog()
                    binding.root.visibility = View.VISIBLE
                    Snackbar.make(requireView(), it.errorMsg.toString(), Snackbar.LENGTH_SHORT).show()
                }

                Resource.Status.LOADING -> {
                    // The whole layout stays hidden while banks load and is shown again when they
                    // arrive or fail.
                    binding.root.visibility = View.GONE
                    loadingDialog.showDialog()
                }

                Resource.Status.SUCCESS -> {
                    loadingDialog.hideDialog()
                    binding.root.visibility = View.VISIBLE
                    // The !! throws if SUCCESS carries null data, and the [0] reads below throw on
                    // an empty list.
                    cartViewModel.bankList = it.data!!
                    // The first bank becomes the default for both view models, whatever callFrom
                    // is, and its details are shown.
                    setUpChangeDataView(it.data!![0])
                    cartViewModel.selectedBankID = it.data!![0].id
                    rewardCartViewModel.selectedBankID = it.data!![0].id
                    setUpView()
                }
            }
        }
    }

    /**
     * Builds a new adapter each call. onBankClick relies on this to redraw the grid with the new
     * selectedBankID.
     */
    private fun setUpView() {

        bankAdapter = BankListAdapter(
            cartViewModel.bankList,
            selectedBankID,
            this
        )
        // Banks are laid out three per row.
        binding.rvBankList.layoutManager = GridLayoutManager(requireContext(),3)
        binding.rvBankList.adapter = bankAdapter

    }

    private fun showImagePickerDialog() {
        val builder = AlertDialog.Builder(requireContext()).setTitle("Select Action")
        val items = arrayOf<CharSequence>("Select image from gallery", "Take a picture with camera")
        builder.setItems(
            items
        ) { _, which ->
            when (which) {
                0 -> {
                    // If checkAndRequest returns false, the gallery is opened later from
                    // onRequestPermissionsResult under PICK_PHOTO.
                    if (PermissionHandler.checkAndRequest(this, PermissionHandler.galleryPermission, PICK_PHOTO)) {
                        openGallery()
                    }
                }
                else -> {
                    // Below API 23 the camera choice does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // A missing grant is answered in onRequestPermissionsResult
                        if (PermissionHandler.checkAndRequest(this, PermissionHandler.cameraPermission, PICK_CAMERA)) {
                            takePicture()
                        }
                    }
                }
            }
        }
        builder.show()
    }

    private fun takePicture() {
        // Below API 23 this method does nothing. On API 23 and up, a missing CAMERA permission is
        // requested with CAMERA_REQUEST_CODE instead of opening the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    CAMERA_REQUEST_CODE
                )
            } else {
                // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small thumbnail Bitmap
                // in the result's "data" extra, which onActivityResult reads.
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                @Suppress("DEPRECATION")
                startActivityForResult(takePictureIntent, PICK_CAMERA)
            }
        }
    }

    private fun openGallery() {
        val galleryIntent = Intent(Intent.ACTION_PICK)
        galleryIntent.type = "image/*"
        @Suppress("DEPRECATION")
        startActivityForResult(galleryIntent, PICK_PHOTO)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // An empty result means the permission request was interrupted, so nothing happens.
        if (grantResults.isEmpty()) {
            return
        } else if (requestCode == PICK_PHOTO) {
            // A denied gallery permission is dropped silently, with no message.
            if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) openGallery()
        } else if (requestCode == CAMERA_REQUEST_CODE || requestCode == PICK_CAMERA) {
            if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                @Suppress("DEPRECATION")
                startActivityForResult(takePictureIntent, PICK_CAMERA)
            } else {
                // On denial, a long Snackbar offers a shortcut to this app's system settings page,
                // where the permission can be granted by hand.
                val snackBar = Snackbar.make(
                    requireView(),
                    getString(R.string.permission_is_required),
                    Snackbar.LENGTH_LONG
                )

                snackBar.setAction(getString(R.string.app_setting)) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // Builds a package: Uri for this app, which the details-settings screen needs
                    // to know which app to show.
                    val uri = Uri.fromParts("package", requireContext().packageName, null)
                    intent.data = uri
                    // Starts the settings screen as a new task.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
                snackBar.show()
            }
        }
    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed result is ignored, so any earlier preview and encoded image stay
        // in place.
        if (resultCode == Activity.RESULT_OK) {

            // PICK_PHOTO and PICK_CAMERA match the request codes used in openGallery and takePicture.
            if (requestCode == PICK_PHOTO) {
                // A gallery result with no Uri changes nothing.
                if (data?.data != null) {
                    imgUrl = data.data
                    binding.ivPaymentReceipt.setImageURI(imgUrl)
                    when(callFrom){
                        "cart" ->{
                           // The encoded string is what the pay check looks for. Without it, pay
                           // keeps showing the screenshot message even though a preview is
                           // visible.
                           cartViewModel.encodedImage = Base64Encoder.encode(requireContext(),imgUrl!!)
                        }
                        "rewardCart" ->{
                            rewardCartViewModel.encodedImage = Base64Encoder.encode(requireContext(),imgUrl!!)
                        }
                    }

                }

            } else if (requestCode == PICK_CAMERA) {
                // Both !! throw if the camera returns no Intent or no extras. The "data" extra is
                // expected to be a Bitmap.
                val extras = data!!.extras
                val imageBitmap = extras!!["data"] as Bitmap
                binding.ivPaymentReceipt.setImageBitmap(imageBitmap)
                when(callFrom){
                    "cart" ->{
                        cartViewModel.encodedImage = bitmapToBase64EncodedStr(imageBitmap)
                    }
                    "rewardCart" ->{
                        rewardCartViewModel.encodedImage = bitmapToBase64EncodedStr(imageBitmap)
                    }
                }

            }

        }

    }


    /**
     * Only the view model matching callFrom gets the new id. The fragment field also changes so
     * the rebuilt grid shows the new selection.
     */
    override fun onBankClick(bank: BankResponse, position: Int) {
        when(callFrom){
            "cart" ->{
                cartViewModel.selectedBankID = bank.id
            }
            "rewardCart" ->{
                rewardCartViewModel.selectedBankID = bank.id
            }
        }
        selectedBankID = bank.id
        setUpView()
        setUpChangeDataView(bank)
    }

    /**
     * Fills the account panel for a bank. The owner label varies by language and keeps its old
     * text when no flag is set. The account number and holder name are set in every case.
     */
    private fun setUpChangeDataView(bank: BankResponse) {
        when {
            isEnglish -> {
                binding.tvBankTypeHolder.text = "Sample Store's ${bank.name} Bank Account"
            }

            isUnicode -> {
                binding.tvBankTypeHolder.text = "Sample Store \u104f ${bank.name} Bank Account"
            }
            // Produces the same label as the Unicode branch.
            isZawgyi -> {
                binding.tvBankTypeHolder.text = "Sample Store \u104f ${bank.name} Bank Account"
            }
        }
        // String templates turn these fields into text through toString.
        binding.tvBankAccountNumberHolder.text = "${bank.accountNo}"
        binding.tvBankAccountName.text = "${bank.holderName}"
    }
}
