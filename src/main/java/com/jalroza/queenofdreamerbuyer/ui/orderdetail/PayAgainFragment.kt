/*
 * Runs a repeat payment for an existing order by showing the chosen payment service's account, the
 * order total and a receipt picker, then sending a phone number and receipt image through
 * OrderDetailViewModel.paymentAgain. The activity-scoped OrderDetailViewModel supplies the order,
 * the chosen service and encodedImage, the Base64 receipt that the gallery and camera results
 * write and the pay button reads. A receipt moves from the picker dialog through the permission
 * checks and onRequestPermissionsResult to onActivityResult. User messages are chosen once in
 * onViewCreated from the unicode, zawgyi and english preference flags.
 */
package com.jalroza.queenofdreamerbuyer.ui.orderdetail

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentResolver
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
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.databinding.FragmentPaymentBinding
import com.jalroza.queenofdreamerbuyer.model.request.ApprovalImage
import com.jalroza.queenofdreamerbuyer.model.request.PayAgainRequestData
import com.jalroza.queenofdreamerbuyer.model.viewmodels.CartViewModel
import com.jalroza.queenofdreamerbuyer.model.viewmodels.OrderDetailViewModel
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.ui.cart.PaymentFragment.Companion.CAMERA_REQUEST_CODE
import com.jalroza.queenofdreamerbuyer.ui.cart.PaymentFragment.Companion.PICK_CAMERA
import com.jalroza.queenofdreamerbuyer.ui.cart.PaymentFragment.Companion.PICK_PHOTO
import com.jalroza.queenofdreamerbuyer.util.Base64Encoder
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.jalroza.queenofdreamerbuyer.util.LoadingDialog
import com.jalroza.queenofdreamerbuyer.util.PermissionHandler
import com.jalroza.queenofdreamerbuyer.util.bitmapToBase64EncodedStr
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator
import com.jalroza.queenofdreamerbuyer.util.isNumber
import com.jalroza.queenofdreamerbuyer.util.showToast

class PayAgainFragment : Fragment() {
    private lateinit var binding: FragmentPaymentBinding
    /**
     * URI of the last image picked from the gallery, kept only so it can be shown and encoded.
     */
    private var imgUrl: Uri? = null
    /**
     * Only one of these three flags picks a language branch, and they are tested in a fixed order,
     * so if several are set the first match wins.
     */
    private var isUnicode = false
    private var isZawgyi = false
    private var isEnglish = false
    private lateinit var langSharedPref: LanguageSharedPreference
    private val viewModel: OrderDetailViewModel by activityViewModels()
    private val cartViewModel: CartViewModel by activityViewModels()
    private lateinit var loadingDialog: LoadingDialog
    /**
     * One request object is reused, and its fields are overwritten on each successful pay tap.
     */
    private var requestData = PayAgainRequestData()
    /**
     * These four toast texts stay empty if none of the language flags is set.
     */
    private var fillInfo = ""
    private var enterBankAccount = ""
    private var paymentScreenshot = ""
    private var correctPhNumber = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPaymentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingDialog = LoadingDialog(requireActivity())
        langSharedPref = LanguageSharedPreference(requireContext())
        // The view model is shared with the activity, so clearing it here stops a receipt from an
        // earlier visit from counting as already attached.
        viewModel.encodedImage = ""

        isUnicode = langSharedPref.getValueBoolean("unicode", false)
        isZawgyi = langSharedPref.getValueBoolean("zawgyi", false)
        isEnglish = langSharedPref.getValueBoolean("english", false)

        if (isUnicode) {

            fillInfo = "အချက်အလက်များ ဖြည့်သွင်းပါ။"
            enterBankAccount = "ငွေလွှဲထားသော ဖုန်းနံပါတ်ထည့်သွင်းပါ။"
            paymentScreenshot = "ကျေးဇူးပြု၍ ပြေစာ ထည့်သွင်းပါ။"
            correctPhNumber = getString(R.string.phone_check_uni)
        } else if (isZawgyi) {
            fillInfo = "အခ်က္အလက္မ်ား ျဖည့္သြင္းပါ။"
            enterBankAccount = "ေငြလႊဲထားေသာ ဖုန္းနံပါတ္ထဲ့သြင္းပါ။"
            paymentScreenshot = "ေက်းဇူးျပဳ၍ ေျပစာ ထည့္သြင္းပါ။"
            correctPhNumber = getString(R.string.phone_check_zg)
        } else if (isEnglish) {
            fillInfo = "Fill in the information"
            enterBankAccount = "Enter your phone number"
            paymentScreenshot = "Please upload payment success screenshot"
            correctPhNumber = getString(R.string.phone_check_eng)
        }
        // The "(Manual)" tag is removed only from the label and header text, so "Bank (Manual)"
        // shows as "Bank " with a trailing space, while tvPaymentAccountType below still shows the
        // full name.
        var name = viewModel.payAgainServiceGateWay.name
        if (name.contains("(Manual)")) {
            name = name.replace("(Manual)", "")
        }
        if (isEnglish) {
            binding.tvPhoneNumberLabel.text = "Your $name phone number"
            binding.tvPaymentHeader.text = "Pay With $name"
        } else if (isUnicode) {
            binding.tvPhoneNumberLabel.text = "လူကြီးမင်း၏ $name ဖုန်းနံပါတ်"
            binding.tvPaymentHeader.text = "$name ဖြင့်ငွေပေးချေမည်"
        } else if (isZawgyi) {
            binding.tvPhoneNumberLabel.text = "လူႀကီးမင္း၏ $name ဖုန္းနံပါတ္"
            binding.tvPaymentHeader.text = "$name ျဖင့္ေငြေပးေခ်မည္"
        }

        binding.btnBack.setOnClickListener { findNavController().navigateUp() }

        // Only a SUCCESS result is handled, and it fills the account line as "accountNo
        // (holderName)". Any other status leaves the text from the layout.
        viewModel.getPaymentServiceDetail(viewModel.payAgainServiceGateWay.id)
            .observe(viewLifecycleOwner) {
                when (it.status) {
                    Resource.Status.SUCCESS -> {
                        binding.tvAccountNumber.text =
                            "${it.data!!.accountNo} (${it.data!!.holderName})"
                    }
                }
            }
        binding.tvPaymentAccountType.text = viewModel.payAgainServiceGateWay.name
        Glide.with(this).load(viewModel.payAgainService.url).placeholder(R.drawable.product1)
            .into(binding.ivPaymentBrand)
        // The order's net amount goes through decimalSeparator and gets the "Ks" suffix.
        binding.tvTotal.text = "${decimalSeparator(viewModel.odData.netAmt.toLong())} Ks"

        binding.ivPaymentReceipt.setOnClickListener {
            showImagePickerDialog()
        }
        binding.etPaymentPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Live check that runs only for non-empty numeric input. A number passes when it
            // starts with "9" or "09" and has 8 to 11 characters, so "09123456789" (11) clears the
            // error and "0912" sets the error in the current language.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty() && isNumber(s.toString())) {
                    if ((s.startsWith("9") || s.startsWith("09")) && s.length in 8..11)
                        binding.paymentPhoneTIL.isErrorEnabled = false
                    else if (isEnglish)
                        binding.etPaymentPhone.error = getString(R.string.phone_check_eng)
                    else if (isUnicode)
                        binding.etPaymentPhone.error = getString(R.string.phone_check_uni)
                    else if (isZawgyi)
                        binding.etPaymentPhone.error = getString(R.string.phone_check_zg)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Payment is blocked while the cart view model reports issue items. In that case no
        // loading dialog is shown.
        binding.btnPay.setOnClickListener {
            if (!cartViewModel.isHasIssueItemList) {
                loadingDialog.showDialog()
                val phone = binding.etPaymentPhone.text
                // Checks run in order: both fields missing, then phone missing, then phone format,
                // then receipt missing. Each failing case hides the loading dialog that was just
                // shown and shows the matching toast.
                if (phone.isNullOrEmpty() and viewModel.encodedImage.isNullOrEmpty()) {
                    loadingDialog.hideDialog()
                    requireContext().showToast(fillInfo)
                } else if (phone.isNullOrEmpty()) {
                    loadingDialog.hideDialog()
                    requireContext().showToast(enterBankAccount)
                } else if (phone.length >= 8 && (phone.startsWith("9") || phone.startsWith("09"))) {
                    if (viewModel.encodedImage.isNullOrEmpty()) {
                        loadingDialog.hideDialog()
                        requireContext().showToast(paymentScreenshot)
                    } else {
                        // The receipt is always sent with the type label "png", whether it came
                        // from the gallery or the camera.
                        requestData.approvalImage =
                            ApprovalImage(viewModel.encodedImage ?: "", "png")
                        requestData.orderId = viewModel.orderID
                        requestData.paymentServiceId = viewModel.payAgainServiceGateWay.id
                        requestData.phoNo = phone.toString()
                        requestData.remark = binding.etPaymentRemark.text.toString()
                        // The loading dialog stays visible here until the observer in
                        // callPaymentAgainAPI hides it.
                        callPaymentAgainAPI(requestData)
                    }
                } else {
                    loadingDialog.hideDialog()
                    requireContext().showToast(correctPhNumber)
                }
            } else {
                requireContext().showToast("Please update your cart.")
            }

        }

    }

    /**
     * Offers gallery or camera as the source of the receipt image. Both options go through a
     * permission check before the picker or camera opens.
     */
    private fun showImagePickerDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Select Action")

        val options = arrayOf(
            "Select image from gallery",
            "Take a picture with camera"
        )

        // which is the index into options, so 0 is the gallery and 1 is the camera.
        builder.setItems(options) { _, which ->
            when (which) {
                0 -> {
                    // If the gallery permission is not yet granted, the request uses PICK_PHOTO,
                    // and onRequestPermissionsResult opens the gallery once every requested
                    // permission is granted.
                    if (PermissionHandler.checkAndRequest(
                            this,
                            PermissionHandler.galleryPermission,
                            PICK_PHOTO
                        )
                    ) {
                        openGallery()
                    }
                }
                1 -> {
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
        }

        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * If CAMERA is not yet granted, it is requested with CAMERA_REQUEST_CODE, and
     * onRequestPermissionsResult starts the capture once it is granted. Either way the capture
     * result comes back under PICK_CAMERA,
     * the camera branch of onActivityResult.
     */
    private fun takePicture() {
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
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The image comes back to onActivityResult under PICK_CAMERA.
                startActivityForResult(takePictureIntent, PICK_CAMERA)
            }
        }
    }

    /**
     * Asks the content resolver for the URI's MIME type and maps it to a file extension, for
     * example "image/jpeg" gives "jpg".
     */
    private fun getImageExtensionFromURI(uri: Uri): String {
        val contentResolver: ContentResolver = requireContext().contentResolver

        val mimeType: String? = contentResolver.getType(uri)
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)!!
    }

    /**
     * Hides the loading dialog on SUCCESS or ERROR and shows the completion dialog only on
     * success. Any other status leaves the loading dialog up.
     */
    private fun callPaymentAgainAPI(request: PayAgainRequestData) {
        viewModel.paymentAgain(request).observe(viewLifecycleOwner) {
            when (it.status) {
                Resource.Status.SUCCESS -> {
                    loadingDialog.hideDialog()
                    showDialog()
                }
                Resource.Status.ERROR -> {
                    loadingDialog.hideDialog()
                }
            }
        }
    }

    /**
     * Completion dialog shown after a successful repeat payment. Both of its controls dismiss it
     * and leave this screen.
     */
    private fun showDialog() {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_for_order_complete, null)

        val dialog = AlertDialog.Builder(context).setView(view).create()


        // The window attributes are copied first so that only the size changes. Width and height
        // in WindowManager.LayoutParams are in pixels, so the dialog is 600 by 800 pixels on every
        // screen density.
        val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window?.attributes)
        lp.width = 600
        lp.height = 800
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_margin)
        dialog.window?.attributes = lp
        dialog.show()
        // Listeners are attached after show(). They work because the inflated view object is
        // already known.
        view.findViewById<RelativeLayout>(R.id.tvOkDialogPaymentComplete).setOnClickListener {
            dialog.dismiss()
            findNavController().navigateUp()
        }
        view.findViewById<ImageView>(R.id.dialogClose).setOnClickListener {
            dialog.dismiss()
            findNavController().navigateUp()
        }

    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, PICK_PHOTO)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array means the request was interrupted before the user answered, so
        // nothing is done.
        if (grantResults.isEmpty())
            return
        when (requestCode) {
            // The gallery permission set may hold more than one entry, and the gallery opens only
            // when all of them are granted.
            PICK_PHOTO -> if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) openGallery()
            CAMERA_REQUEST_CODE, PICK_CAMERA -> {
                // Only the camera permission is requested with these codes
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    startActivityForResult(takePictureIntent, PICK_CAMERA)
                } else {
                    // If the camera is denied, the snackbar's action opens this app's system
                    // settings page so the permission can be granted there.
                    Snackbar.make(
                        requireView(),
                        getString(R.string.permission_is_required),
                        Snackbar.LENGTH_LONG
                    )
                        .setAction(getString(R.string.app_setting)) {
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            // Builds a "package:<packageName>" URI, which the app details settings
                            // screen uses to pick the app.
                            val uri = Uri.fromParts("package", requireContext().packageName, null)
                            intent.data = uri
                            // NEW_TASK starts the settings screen in its own task.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }.show()
                }
            }
        }
    }

    /**
     * Both branches act only on RESULT_OK, so a cancelled pick or capture leaves the current
     * receipt and encodedImage unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PICK_PHOTO is the gallery pick. A result with no data URI is ignored, so any previously
        // chosen image stays in place.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_PHOTO) {
            if (data != null) {
                if (data.data != null) {
                    imgUrl = data.data
                    binding.ivPaymentReceipt.setImageURI(imgUrl)

                    // Replaces encodedImage with the Base64 form of the picked image, which is the
                    // value the pay button checks and sends.
                    viewModel.encodedImage = Base64Encoder.encode(requireContext(), imgUrl!!)
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == PICK_CAMERA) {
            // An ACTION_IMAGE_CAPTURE intent started without an output URI returns a small bitmap
            // under the "data" extra, so that thumbnail is what gets shown and encoded.
            val extras = data!!.extras
            val imageBitmap = extras!!["data"] as Bitmap
            binding.ivPaymentReceipt.setImageBitmap(imageBitmap)
            viewModel.encodedImage = bitmapToBase64EncodedStr(imageBitmap)
        }
    }

}
