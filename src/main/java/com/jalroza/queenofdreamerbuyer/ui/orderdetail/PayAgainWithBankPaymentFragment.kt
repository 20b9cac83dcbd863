/*
 * Lets the buyer pay for an existing order again by bank transfer. When the view is created, it
 * reads the language flags, loads the bank list and shows the first bank's account details. It
 * also lets the user attach a payment slip from the gallery or the camera, and stores it
 * Base64-encoded in viewModel.encodedImage. Tapping pay checks the account number and slip, then
 * submits through payAgainWithBank or orderAgainWithBank depending on
 * cartViewModel.payAgainPaymentMethod. A status of "S" opens a completion dialog whose buttons
 * navigate back up.
 */
package com.jalroza.queenofdreamerbuyer.ui.orderdetail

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
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.databinding.FragmentBankPaymentBinding
import com.jalroza.queenofdreamerbuyer.model.response.BankResponse
import com.jalroza.queenofdreamerbuyer.model.viewmodels.CartViewModel
import com.jalroza.queenofdreamerbuyer.model.viewmodels.OrderDetailViewModel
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
import com.jalroza.queenofdreamerbuyer.util.showToast

/**
 * Also serves as the bank grid's click listener, so a tap on a bank cell comes back through
 * onBankClick.
 */
class PayAgainWithBankPaymentFragment : Fragment(),
    BankListAdapter.ItemClickListener {

    private lateinit var binding: FragmentBankPaymentBinding
    /**
     * Last gallery image URI, kept so it can be shown in the receipt view and passed to
     * Base64Encoder.
     */
    private var imgUrl: Uri? = null
    /**
     * Stays 0 until the bank list loads. It then holds the first bank's id, or the last tapped
     * bank's id, and is sent as mID on submit.
     */
    private var selectedBankID = 0
    private lateinit var bankAdapter: BankListAdapter
    private lateinit var loadingDialog: LoadingDialog

    /**
     * Shared at activity scope, so odData and encodedImage are the same instance the order detail
     * screens use.
     */
    private val viewModel: OrderDetailViewModel by activityViewModels()
    private val cartViewModel: CartViewModel by activityViewModels()

    private lateinit var sharedPreference: AppSharedPreference
    private lateinit var languageSharedPreference: LanguageSharedPreference

    /**
     * Only one flag is expected to be true. Each branch below checks them in its own order, so the
     * first true flag in that order wins.
     */
    private var isUnicode = false
    private var isZawgyi = false
    private var isEnglish = false
    private var fillInfo = ""
    private var enterBankAccount = ""
    private var paymentScreenshot = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentBankPaymentBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingDialog = LoadingDialog(requireActivity())
        sharedPreference = AppSharedPreference(requireContext())
        languageSharedPreference = LanguageSharedPreference(requireContext())
        // Clears any slip left in the shared view model from an earlier visit, so the pay button
        // demands a fresh one.
        viewModel.encodedImage = ""

        // The flags are read before the bank request starts, because setUpChangeDataView picks its
        // label by these flags when the list arrives.
        isUnicode = languageSharedPreference.getValueBoolean("unicode", false)
        isZawgyi = languageSharedPreference.getValueBoolean("zawgyi", false)
        isEnglish = languageSharedPreference.getValueBoolean("english", false)
        // If no flag is set, the three messages stay empty strings.
        if (isUnicode) {
            fillInfo = "အချက်အလက်များ ဖြည့်သွင်းပါ။"
            enterBankAccount = "ဘဏ်အကောင့်နံပါတ် ထည့်သွင်းပါ"
            paymentScreenshot = "ကျေးဇူးပြု၍ ပြေစာ ထည့်သွင်းပါ။"
        } else if (isZawgyi) {
            fillInfo = "အခ်က္အလက္မ်ား ျဖည့္သြင္းပါ။"
            enterBankAccount = "ဘဏ္အေကာင့္နံပါတ္ ထဲ့သြင္းပါ"
            paymentScreenshot = "ေက်းဇူးျပဳ၍ ေျပစာ ထည့္သြင္းပါ။"
        } else if (isEnglish) {
            fillInfo = "Fill in the information"
            enterBankAccount = "Enter your bank account number"
            paymentScreenshot = "Please upload payment success screenshot"
        }
        callgetBanksAPICall()

        // Unlike the messages above, the header falls back to the Unicode string when neither
        // Zawgyi nor English is set.
        if (isZawgyi){
            binding.tvPaymentHeader.text = getString(R.string.payBank_zg)
        }else if (isEnglish){
            binding.tvPaymentHeader.text = getString(R.string.payBank_eng)
        }else{
            binding.tvPaymentHeader.text = getString(R.string.payBank_uni)
        }

        // The net amount is converted to Long before decimalSeparator formats it, and " Ks" is
        // appended after.
        binding.tvTotal.text = decimalSeparator(viewModel.odData.netAmt.toLong()) + " Ks"

        binding.btnBack.setOnClickListener {
            findNavController().navigateUp()
        }

        binding.ivPaymentReceipt.setOnClickListener {
            showImagePickerDialog()
        }

        // The account number is checked first and then the slip. Only when both are present does a
        // request go out. An empty encodedImage blocks submission, and onViewCreated resets it to
        // empty.
        binding.btnPay.setOnClickListener {
            if (binding.etAccountNo.text.toString().isEmpty()) {
                binding.etAccountNo.error = enterBankAccount
                binding.etAccountNo.requestFocus()
            }else if (viewModel.encodedImage?.isEmpty() == true){
                Snackbar.make(requireView(), paymentScreenshot, Snackbar.LENGTH_SHORT).show()
                binding.ivPaymentReceipt.requestFocus()
            }else{


                // Only an explicit true selects payAgainWithBank. False or null both take the
                // orderAgainWithBank branch below.
                if (cartViewModel.payAgainPaymentMethod == true){
                    // Each tap creates and observes a new LiveData tied to viewLifecycleOwner, so
                    // observers end when the view is destroyed.
                    viewModel.payAgainWithBank(
                        oID = viewModel.odData.id,
                        amt = viewModel.odData.netAmt,
                        mID = selectedBankID,
                        accRef = binding.etAccountNo.text.toString(),
                        accID = sharedPreference.getSavedUser()!!.id.toString(),
                        slip = viewModel.encodedImage!!,
                        isDiff = cartViewModel.isDiffAddress
                    ).observe(viewLifecycleOwner, {
                        // LOADING shows the shared loading dialog. ERROR and SUCCESS both hide it
                        // before reacting.
                        when (it.status) {
                            Resource.Status.LOADING -> {
                                loadingDialog.showDialog()
                            }
                            Resource.Status.ERROR -> {
                                loadingDialog.hideDialog()
                                requireContext().showToast("ERROR")
                                it.message?.let { it1 -> Log.d("CASH_API_FAIL", it1) }
                            }
                            Resource.Status.SUCCESS -> {
                                loadingDialog.hideDialog()
                                // A status of "S" is treated as success. Any other status value
                                // only shows the failure toast and leaves the screen open.
                                if (it.data!!.status == "S") {
                                    requireContext().showToast("Order Again SUCCESS")
                                    // Resets the flag after success, so a later submit from this
                                    // activity takes the orderAgainWithBank path unless the flag
                                    // is set again.
                                    cartViewModel.payAgainPaymentMethod = false
                                    showDialog()
                                } else {
                                    requireContext().showToast("Order Again FAILED")
                                }

                            }
                        }
                    })

                }else{
                    // Receives the same arguments as payAgainWithBank. On success it does not
                    // touch payAgainPaymentMethod.
                    viewModel.orderAgainWithBank(
                        oID = viewModel.odData.id,
                        amt = viewModel.odData.netAmt,
                        mID = selectedBankID,
                        accRef = binding.etAccountNo.text.toString(),
                        accID = sharedPreference.getSavedUser()!!.id.toString(),
                        slip = viewModel.encodedImage!!,
                        isDiff = cartViewModel.isDiffAddress
                    ).observe(viewLifecycleOwner, {
                        when (it.status) {
                            Resource.Status.LOADING -> {
                                loadingDialog.showDialog()
                            }
                            Resource.Status.ERROR -> {
                                loadingDialog.hideDialog()
                                requireContext().showToast("ERROR")
                                it.message?.let { it1 -> Log.d("CASH_API_FAIL", it1) }
                            }
                            Resource.Status.SUCCESS -> {
                                loadingDialog.hideDialog()
                                if (it.data!!.status == "S") {
                                    requireContext().showToast("Order Again SUCCESS")
                                    showDialog()
                                } else {
                                    requireContext().showToast("Order Again FAILED")
                                }

                            }
                        }
                    })

                }

            }
        }
    }

    /**
     * Loads the banks and fills the screen. The root view is made visible only on SUCCESS. On
     * ERROR, the dialog is hidden and nothing else changes.
     */
    private fun callgetBanksAPICall() {
        viewModel.getBanks().observe(viewLifecycleOwner, { listResource ->
            when (listResource.status) {
                Resource.Status.LOADING -> {
                    loadingDialog.showDialog()
                }
                Resource.Status.ERROR -> {
                    loadingDialog.hideDialog()
                }
                Resource.Status.SUCCESS -> {
                    loadingDialog.hideDialog()
                    binding.root.visibility = View.VISIBLE
                    // The list is stored in the view model because setUpView builds the adapter
                    // from viewModel.bankList.
                    viewModel.bankList = listResource.data!!
                    setUpChangeDataView(listResource.data[0])
                    // The first bank becomes the default selection. Its id is set before setUpView
                    // because the adapter is built with selectedBankID.
                    selectedBankID = listResource.data[0].id
                    setUpView()

                }
            }
        })
    }

    /**
     * Builds a new adapter on every call, passing the current selectedBankID, and shows it in a
     * three-column grid. onBankClick calls this again to move the selection.
     */
    private fun setUpView() {
        bankAdapter = BankListAdapter(viewModel.bankList, selectedBankID, this)
        binding.rvBankList.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.rvBankList.adapter = bankAdapter
    }

    private fun showImagePickerDialog() {

        // The item index decides the action: 0 is the gallery, and any other index is the camera.
        val builder = AlertDialog.Builder(requireContext()).setTitle("Select Action")
        val options = arrayOf<CharSequence>("Select image from gallery", "Take a picture with camera")
        builder.setItems(options) { dialog, which ->
            when (which) {
                0 -> {
                    // Request code PICK_PHOTO is the same code the gallery result is matched on in
                    // onActivityResult.
                    if (PermissionHandler.checkAndRequest(
                            this,
                            PermissionHandler.galleryPermission,
                            PICK_PHOTO
                        )
                    ) {
                        openGallery()
                    }
                }
                else -> {
                    // The camera option only acts on API level M or higher.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // A missing grant is answered in onRequestPermissionsResult
                        if (PermissionHandler.checkAndRequest(
                                this,
                                PermissionHandler.cameraPermission,
                                PICK_CAMERA
                            )
                        ) {
                            // Runs only when checkAndRequest reports the permission already held.
                            // Otherwise the capture starts from onRequestPermissionsResult after a
                            // grant.
                            takePicture()
                        }
                    }
                }
            }
        }
        builder.show()
    }

    /**
     * Checks CAMERA again before launching. Without the grant it asks under CAMERA_REQUEST_CODE,
     * and onRequestPermissionsResult then starts the capture.
     */
    private fun takePicture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA

                ) != PackageManager.PERMISSION_GRANTED)
            ) {
                // onRequestPermissionsResult handles CAMERA_REQUEST_CODE with the picker's
                // PICK_CAMERA, where a grant launches the capture directly.
                requestPermissions(
                    arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE
                )
            } else {
                // Launched without an output URI, so the camera returns only a small Bitmap in the
                // result extras under "data", which onActivityResult reads.
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                startActivityForResult(intent, PICK_CAMERA)
            }
        }
    }

    private fun openGallery() {
        val galleryIntent = Intent(Intent.ACTION_PICK)
        galleryIntent.type = "image/*"
        // PICK_PHOTO tags the result so onActivityResult treats it as a content URI.
        startActivityForResult(galleryIntent, PICK_PHOTO)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The gallery opens only if every requested permission was granted. An empty result array,
        // as when the request is interrupted, does nothing.
        if (requestCode == PICK_PHOTO && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) openGallery()
        // For the camera, only the first grant result is checked. A grant both toasts and launches
        // the capture with PICK_CAMERA.
        if (requestCode == CAMERA_REQUEST_CODE || requestCode == PICK_CAMERA) {
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requireContext().showToast("Camera permission granted.")
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    startActivityForResult(intent, PICK_CAMERA)
                } else {
                    requireContext().showToast("Camera permission denied!")
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PICK_PHOTO carries a gallery content URI, and PICK_CAMERA carries a camera Bitmap.
        // Cancelled results and other codes leave the current slip unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_PHOTO) {
            // A RESULT_OK with no data URI is ignored, and the previous slip stays.
            if (data?.data != null) {
                imgUrl = data.data
                binding.ivPaymentReceipt.setImageURI(imgUrl)
                //Encode Base64
                viewModel.encodedImage = Base64Encoder.encode(requireContext(), imgUrl!!)
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == PICK_CAMERA) {
            // Reads the thumbnail Bitmap from the "data" extra. It is shown and encoded straight
            // away, with no URI stored in imgUrl.
            val imgBitmap = data!!.extras!!.get("data") as Bitmap
            binding.ivPaymentReceipt.setImageBitmap(imgBitmap)
            viewModel.encodedImage = bitmapToBase64EncodedStr(imgBitmap)

        }
    }

    /**
     * Updates the id first so the rebuilt adapter marks the tapped bank, then refreshes the labels
     * for that bank.
     */
    override fun onBankClick(bank: BankResponse, position: Int) {
        selectedBankID = bank.id
        setUpView()
        setUpChangeDataView(bank)
    }

    @SuppressLint("SetTextI18n")
    private fun setUpChangeDataView(bank: BankResponse) {
        // The bank type label is set only when a language flag is on. The account number and
        // holder name below are set in every case.
        if (isEnglish) {
            binding.tvBankTypeHolder.text = "Sample Store's ${bank.name} Bank Account"
        } else if (isUnicode) {
            binding.tvBankTypeHolder.text = "Sample Store ၏ ${bank.name} Bank Account"
        } else if (isZawgyi) {
            binding.tvBankTypeHolder.text = "Sample Store ၏ ${bank.name} Bank Account"
        }
        binding.tvBankAccountNumberHolder.text = "${bank.accountNo}"
        binding.tvBankAccountName.text = "${bank.holderName}"
    }

    /**
     * Builds the order-complete dialog from dialog_for_order_complete. Both its OK area and its
     * close icon dismiss it and navigate up, leaving this screen.
     */
    internal fun showDialog() {

        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.dialog_for_order_complete, null)
        val dialog = builder.setView(dialogView).create()
        val wmlp: WindowManager.LayoutParams = WindowManager.LayoutParams()
        // Copies the window's current attributes before overriding the size, so the other layout
        // settings are kept.
        wmlp.copyFrom(dialog.window?.attributes)
        // LayoutParams sizes are in pixels, so the dialog is 600 by 800 pixels whatever the screen
        // density.
        wmlp.width = 600
        wmlp.height = 800
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_margin)
        dialog.window?.attributes = wmlp
        dialog.show()

        val tvOk = dialogView.findViewById<RelativeLayout>(R.id.tvOkDialogPaymentComplete)
        tvOk.setOnClickListener {

            dialog.dismiss()
            findNavController().navigateUp()

        }
        val dialogClose = dialogView.findViewById<ImageView>(R.id.dialogClose)
        dialogClose.setOnClickListener {
            dialog.dismiss()
            findNavController().navigateUp()
        }
    }
}
