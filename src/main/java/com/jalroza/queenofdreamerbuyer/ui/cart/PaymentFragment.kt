/*
 * Drives the payment step of checkout for either the regular cart or the reward cart, chosen by
 * the "callFrom" argument, which decides which activity-scoped view model supplies the gateway,
 * total and receipt slot. onCreateView reads the saved language flags to pick message texts and
 * labels, then fetches the gateway's account details and shows the amount due. It also validates
 * the phone number as it is typed and hands pay clicks to PayClickListener. A receipt picture
 * moves from showImagePickerDialog through the permission checks and onRequestPermissionsResult to
 * a gallery or camera activity. onActivityResult then stores it base64-encoded in the chosen view
 * model.
 */
package com.jalroza.queenofdreamerbuyer.ui.cart

import android.Manifest
import android.annotation.SuppressLint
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
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.databinding.FragmentPaymentBinding
import com.jalroza.queenofdreamerbuyer.model.viewmodels.CartViewModel
import com.jalroza.queenofdreamerbuyer.model.viewmodels.RewardCartViewModel
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.util.Base64Encoder
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.jalroza.queenofdreamerbuyer.util.LoadingDialog
import com.jalroza.queenofdreamerbuyer.util.PermissionHandler
import com.jalroza.queenofdreamerbuyer.util.bitmapToBase64EncodedStr
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator
import com.jalroza.queenofdreamerbuyer.util.isNumber

class PaymentFragment : Fragment() {

    companion object {
        /**
         * PICK_PHOTO and PICK_CAMERA tell the activity results apart in onActivityResult.
         * CAMERA_REQUEST_CODE tags the camera permission request made in takePicture.
         */
        const val PICK_PHOTO = 1000
        const val PICK_CAMERA = 2000
        const val TAG = "PaymentFragment"
        const val CAMERA_REQUEST_CODE = 100
        fun newInstance() = PaymentFragment()
    }

    /**
     * Fields marked internal can be read by other classes in the module that are handed this
     * fragment, as PayClickListener is.
     */
    internal lateinit var binding: FragmentPaymentBinding
    internal val cartViewModel: CartViewModel by activityViewModels()
    internal val rewardCartViewModel : RewardCartViewModel by activityViewModels()
    /**
     * Raw text of the phone field, copied on every edit by the second text watcher whether or not
     * it passed validation.
     */
    internal var phoneNum = ""
    private var imgUrl:Uri ?= null
    /**
     * Either "cart" or "rewardCart", and every branch on it handles just those two values.
     */
    internal lateinit var callFrom : String

    internal lateinit var loadingDialog: LoadingDialog
    private lateinit var langSharedPref: LanguageSharedPreference
    /**
     * At most one language flag is used in each if/else chain, in that chain's order, and when
     * none is set the message fields below stay empty.
     */
    private var isUnicode = false
    private var isZawgyi = false
    private var isEnglish = false
    /**
     * Localized messages chosen once in onCreateView from the language flags.
     */
    internal var fillInfo = ""
    internal var enterBankAccount = ""
    internal var paymentScreenshot = ""
    internal var correctPhNumber = ""

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPaymentBinding.inflate(inflater, container, false)
        loadingDialog = LoadingDialog(requireActivity())

        langSharedPref = LanguageSharedPreference(requireContext())
        isUnicode = langSharedPref.getValueBoolean("unicode",false)
        isZawgyi = langSharedPref.getValueBoolean("zawgyi", false)
        isEnglish = langSharedPref.getValueBoolean("english", false)
        if (isUnicode){
            fillInfo =  "အချက်အလက်များ ဖြည့်သွင်းပါ။"
            enterBankAccount = "ငွေလွှဲထားသော ဖုန်းနံပါတ်ထည့်သွင်းပါ။"
            paymentScreenshot = "ကျေးဇူးပြု၍ ပြေစာ ထည့်သွင်းပါ။"
            correctPhNumber = getString(R.string.phone_check_uni)
        }else if (isZawgyi){
            fillInfo =  "အခ်က္အလက္မ်ား ျဖည့္သြင္းပါ။"
            enterBankAccount = "ေငြလႊဲထားေသာ ဖုန္းနံပါတ္ထဲ့သြင္းပါ။"
            paymentScreenshot = "ေက်းဇူးျပဳ၍ ေျပစာ ထည့္သြင္းပါ။"
            correctPhNumber = getString(R.string.phone_check_zg)
        }else if (isEnglish){
            fillInfo =  "Fill in the information"
            enterBankAccount = "Enter your phone number"
            paymentScreenshot = "Please upload payment success screenshot"
            correctPhNumber = getString(R.string.phone_check_eng)
        }
        // The "callFrom" argument must be supplied, because the !! throws when it is absent.
        callFrom = arguments?.getString("callFrom")!!
        // The "(Manual)" marker is cut from the gateway name for the labels, so "Wallet (Manual)"
        // becomes "Wallet " with its trailing space kept.
        var gatewayName = (if (callFrom == "rewardCart") rewardCartViewModel.paymentServiceGateWay else cartViewModel.paymentServiceGateWay).name
        if(gatewayName.contains("(Manual)")){
            gatewayName = gatewayName.replace("(Manual)","")
        }
        if (isEnglish){
            binding.tvPhoneNumberLabel.text = "Your $gatewayName phone number"
            binding.tvPaymentHeader.text = "Pay With $gatewayName"
        }else if(isUnicode){
            binding.tvPhoneNumberLabel.text = "လူကြီးမင်း၏ $gatewayName ဖုန်းနံပါတ်"
            binding.tvPaymentHeader.text = "$gatewayName ဖြင့်ငွေပေးချေမည်"
        }else if (isZawgyi){
            binding.tvPhoneNumberLabel.text = "လူႀကီးမင္း၏ $gatewayName ဖုန္းနံပါတ္"
            binding.tvPaymentHeader.text = "$gatewayName ျဖင့္ေငြေပးေခ်မည္"
        }
        binding.btnBack.setOnClickListener { findNavController().navigateUp() }
        binding.ivPaymentReceipt.setOnClickListener {
            showImagePickerDialog()
        }
        // id stays 0 for any other callFrom value, and then no account detail is fetched.
        var id = 0
        when(callFrom){
            "cart" -> {
                id = cartViewModel.paymentServiceGateWay.id
                // Clearing the stored receipt means a picture picked on an earlier visit is not
                // carried into this payment.
                cartViewModel.encodedImage = ""
            }
            "rewardCart" -> {
                id = rewardCartViewModel.paymentServiceGateWay.id
                rewardCartViewModel.encodedImage = ""
            }
        }
        if (id != 0) {
            // The detail is fetched through cartViewModel for both flows, using the id of
            // whichever gateway was chosen.
            cartViewModel.getPaymentServiceDetail(id).observe(
                viewLifecycleOwner
            ) { serviceDetail ->
                when (serviceDetail.status) {
                    Resource.Status.SUCCESS -> {
                        // Shown as the account number followed by the holder name in brackets, and
                        // error or loading states leave the text unchanged.
                        binding.tvAccountNumber.text =
                            "${serviceDetail.data!!.accountNo} (${serviceDetail.data!!.holderName})"
                    }
                    Resource.Status.ERROR -> {}
                    Resource.Status.LOADING -> {}
                }
            }
        }
        binding.etPaymentPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Empty or non-numeric input is skipped, so any earlier error stays as it was.
                if (s.isNotEmpty() && s.toString().isNumber()) {

                    // Accepted numbers start with "9" or "09" and have 8 to 11 characters, so
                    // "09123456789" (11) passes while "0812345" fails the prefix.
                    if ((s.startsWith("9") or s.startsWith("09")) && (s.length >= 8) && (s.length <= 11)) {
                        binding.paymentPhoneTIL.isErrorEnabled = false
                    }
                    else {
                        if (isEnglish){
                            binding.etPaymentPhone.error = getString(R.string.phone_check_eng)
                        }else if (isUnicode){
                            binding.etPaymentPhone.error = getString(R.string.phone_check_uni)
                        }else if (isZawgyi){
                            binding.etPaymentPhone.error = getString(R.string.phone_check_zg)
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        when(callFrom){
            "cart" -> {
                binding.tvPaymentAccountType.text = cartViewModel.paymentServiceGateWay.name
                Glide.with(requireContext())
                    .load(cartViewModel.paymentService.url)
                    .into(binding.ivPaymentBrand)
                // The total is the cart amount plus the delivery fee, truncated to a Long before
                // formatting, so 15000 + 2000 is shown as 17000 run through decimalSeparator,
                // followed by " Ks".
                binding.tvTotal.text = "${((cartViewModel.cartData.totalAmt) + (cartViewModel.cartData.deliveryFee)).toLong().decimalSeparator()} Ks"
            }
            "rewardCart" -> {
                binding.tvPaymentAccountType.text = rewardCartViewModel.paymentServiceGateWay.name
                Glide.with(requireContext())
                    .load(rewardCartViewModel.paymentService.url)
                    .into(binding.ivPaymentBrand)
                binding.tvTotal.text = "${((rewardCartViewModel.rewardCartDetail.totalAmt) + (rewardCartViewModel.rewardCartDetail.deliveryFee)).toLong().decimalSeparator()} Ks"
            }
        }
        binding.btnPay.setOnClickListener(PayClickListener(this))
        // A second watcher stores the text after every edit, separate from the validation watcher
        // above.
        binding.etPaymentPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
               phoneNum = s.toString()
            }
        })

        return binding.root
    }


    /**
     * The observer is bound to the view lifecycle, so it stops receiving results once the view is
     * destroyed.
     */
    internal fun processPOSTOrderAPI(orderId: Int) {
        cartViewModel.postOrder(orderId).observe(viewLifecycleOwner, PostOrderObserver)
    }

    private fun showImagePickerDialog() {
        // The item index picks the source: 0 for the gallery, 1 for the camera.
        AlertDialog.Builder(requireContext()).setTitle("Select Action").setItems(
            arrayOf(
                "Select image from gallery", "Take a picture with camera"
            )
        ) { _, i ->
            when (i) {
                0 -> {
                    // checkAndRequest is given PICK_PHOTO as the request code, which
                    // onRequestPermissionsResult matches when a grant arrives later.
                    if (PermissionHandler.checkAndRequest(
                            this,
                            PermissionHandler.galleryPermission, PICK_PHOTO
                        )
                    ) {
                        openGallery()
                    }
                }
                1 -> {
                    // Below API 23 the camera choice does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // A missing grant is answered in onRequestPermissionsResult
                        if (PermissionHandler.checkAndRequest(
                                this,
                                PermissionHandler.cameraPermission,
                                PICK_CAMERA
                            )
                        ) {
                            takePicture()
                        }
                    }
                }
            }
        }.show()
    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, PICK_PHOTO)
    }

    private  fun takePicture() {
        // Checks the camera grant again and requests it under CAMERA_REQUEST_CODE when it is
        // missing, so the capture starts from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    CAMERA_REQUEST_CODE
                )
            } else {
                startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICK_CAMERA)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Android delivers empty result arrays when the permission request is interrupted, and
        // that case is ignored.
        if (grantResults.isEmpty()) {
            return
        }
        // A gallery grant opens the gallery. For the camera (CAMERA_REQUEST_CODE from takePicture, or
        // PICK_CAMERA from the picker) a grant goes straight to the camera, and a denial offers a
        // shortcut to the app's settings page.
        if (requestCode == PICK_PHOTO && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) openGallery()
        // Both camera request codes share one branch, since the picker and takePicture request the
        // same permission.
        if (requestCode == CAMERA_REQUEST_CODE || requestCode == PICK_CAMERA){
            // Only the camera permission is requested, so there is a single result
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICK_CAMERA)
            else {
                Snackbar
                    .make(
                        requireView(),
                        getString(R.string.permission_is_required),
                        Snackbar.LENGTH_LONG
                    ).setAction(
                        getString(R.string.app_setting)
                        , object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val i = Intent()
                                // Opens this app's details page in system settings, identified by
                                // a "package:" URI built from the package name.
                                i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                val uri = Uri.fromParts("package", requireContext().packageName, null)
                                i.data = uri
                                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(i)
                            }
                        }
                    ).show()
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or one with no URI, leaves the preview and the stored receipt
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_PHOTO) {
            if (data?.data != null) {
                imgUrl = data.data
                binding.ivPaymentReceipt.setImageURI(imgUrl)
                when(callFrom){
                    "cart" -> {
                        // The encoded image goes into the view model that matches callFrom, where
                        // the pay flow can read it after this fragment.
                        cartViewModel.encodedImage = Base64Encoder.encode(requireContext(), imgUrl!!)
                    }
                    "rewardCart" -> {
                        rewardCartViewModel.encodedImage = Base64Encoder.encode(requireContext(), imgUrl!!)
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == PICK_CAMERA) {
            // With no output location given, the camera app returns a small bitmap in the "data"
            // extra, which is shown and encoded directly.
            val capturedImage = data?.extras?.get("data") as Bitmap
            binding.ivPaymentReceipt.setImageBitmap(capturedImage)
            when(callFrom){
                "cart" -> {
                    cartViewModel.encodedImage = capturedImage.bitmapToBase64EncodedStr()
                }
                "rewardCart" -> {
                    rewardCartViewModel.encodedImage = capturedImage.bitmapToBase64EncodedStr()
                }
            }
        }
    }
}
