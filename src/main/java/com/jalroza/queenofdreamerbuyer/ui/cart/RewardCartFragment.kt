/*
 * Shows the checkout screen for a reward cart and sends the buyer on to redeem with points or to
 * pay. On view creation it reads three language flags and fetches the cart detail through the
 * activity-scoped RewardCartViewModel. It stores that detail there and fills the address, date,
 * duration, fees and two lists from it. A cash-on-delivery entry is taken out of the payment
 * services and offered instead through the radio button and redeem button, which places the order.
 * Choosing a payment service stores the service and its gateway in the shared view model before
 * navigating, so later screens read them from there; CartViewModel's issue flag blocks every such
 * navigation.
 */
package com.jalroza.queenofdreamerbuyer.ui.cart

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.databinding.FragmentRewardCartBinding
import com.jalroza.queenofdreamerbuyer.model.response.CartResponseData
import com.jalroza.queenofdreamerbuyer.model.response.RewardCartDetail
import com.jalroza.queenofdreamerbuyer.model.viewmodels.CartViewModel
import com.jalroza.queenofdreamerbuyer.model.viewmodels.RewardCartViewModel
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.ui.cart.adapter.PaymentListAdapter
import com.jalroza.queenofdreamerbuyer.ui.cart.adapter.RewardCartItemListAdapter
import com.jalroza.queenofdreamerbuyer.ui.profile.ProfileActivity
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.jalroza.queenofdreamerbuyer.util.LoadingDialog
import com.jalroza.queenofdreamerbuyer.util.decimalSeparator
import com.jalroza.queenofdreamerbuyer.util.showSnackBar
import com.jalroza.queenofdreamerbuyer.util.showToast

class RewardCartFragment : Fragment(), PaymentListAdapter.ItemChooseListener,
    RewardCartItemListAdapter.ItemClickListener {

    /**
     * Scoped to the activity, so the payment and address screens reached through navigation share
     * this instance and read productID, skuID, rewardCartDetail, paymentService and
     * paymentServiceGateWay from it.
     */
    private val viewModel: RewardCartViewModel by activityViewModels()
    /**
     * Used here only for isHasIssueItemList; while that is true, every payment navigation is
     * replaced by a toast.
     */
    private val cartViewModel: CartViewModel by activityViewModels()
    private lateinit var cartPaymentAdapter: PaymentListAdapter
    private lateinit var rewardCartItemAdapter: RewardCartItemListAdapter
    /**
     * The three flags are read from preferences in onViewCreated. When more than one is true,
     * English wins over Unicode and Unicode wins over Zawgyi in every when block below.
     */
    private var isEnglish = false
    private var isUnicode = false
    private var isZawgyi = false
    private lateinit var langSharedPref: LanguageSharedPreference
    lateinit var loadingDialog: LoadingDialog
    lateinit var binding: FragmentRewardCartBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Created here because onViewCreated reads the flags from it right after this method
        // returns.
        langSharedPref = LanguageSharedPreference(requireContext())
        binding = FragmentRewardCartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must exist before getRewardCartDetailAPICall at the end of this method shows it.
        loadingDialog = LoadingDialog(requireActivity())
        // The toolbar back icon and the system back button both close the whole activity instead
        // of popping the navigation stack.
        view.findViewById<ImageView>(R.id.iconBack).setOnClickListener {
            requireActivity().finish()
        }
        // Bound to viewLifecycleOwner, so the callback is removed when this view is destroyed and
        // is added again each time onViewCreated runs.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            requireActivity().finish()
        }
        isUnicode = langSharedPref.getValueBoolean("unicode", false)
        isZawgyi = langSharedPref.getValueBoolean("zawgyi", false)
        isEnglish = langSharedPref.getValueBoolean("english", false)

        // Navigating away destroys this view, so returning runs onViewCreated again, which
        // refetches the detail and shows the edited address or date.
        binding.icEditAddressSC.setOnClickListener {

            findNavController().navigate(R.id.deliveryAddressFragment)
        }

        binding.icEditDeliveryDate.setOnClickListener {
            findNavController().navigate(R.id.deliveryDateFragment)
        }
        getRewardCartDetailAPICall()
        binding.btnRedeemPoint.setOnClickListener {
            // Nothing happens unless the cash-on-delivery radio button is checked. With an empty
            // product list, a fixed toast is shown and no order is sent.
            if (binding.rdCod.isChecked) {
                if (viewModel.rewardCartDetail.productInfo.isNotEmpty()) {
                    redeemPointAPICall()
                } else {
                    showToast(
                        requireActivity(),
                        "\u1005\u103b\u1031\u1038\u1001\u103c\u1004\u103a\u1038\u1011\u1032\u1010\u103d\u1004\u103a \u101b\u103d\u1031\u1038\u1001\u103b\u101a\u103a\u1011\u102c\u1038\u101e\u1031\u102c \u1015\u1005\u1039\u1005\u100a\u103a\u1038\u1019\u101b\u103e\u102d\u101e\u1031\u1038\u1015\u102b\u104b"
                    )
                }
            }
        }
    }

    private fun redeemPointAPICall() {
        // Each click starts a new request and observes its result for as long as this view lives.
        // On success, the order-complete dialog is shown with this fragment.
        viewModel.redeemOrder(false, true, false)
            .observe(viewLifecycleOwner, Observer { response ->
                when (response.status) {
                    Resource.Status.LOADING -> {
                        loadingDialog.showDialog()
                    }
                    Resource.Status.ERROR -> {
                        loadingDialog.hideDialog()
                        showSnackBar(binding.root, response.errorMsg.toString())
                    }
                    Resource.Status.SUCCESS -> {
                        loadingDialog.hideDialog()
                        showOrderCompleteDialog(this)
                    }
                }
            })
    }


    private fun getRewardCartDetailAPICall() {

        // The product and SKU IDs come from the shared view model and select which reward item the
        // detail is built for.
        viewModel.getRewardCartDetail(
            viewModel.productID,
            viewModel.skuID,
        )
            .observe(viewLifecycleOwner, Observer { response ->
                when (response.status) {
                    Resource.Status.LOADING -> {
                        loadingDialog.showDialog()
                        // The whole screen is hidden while loading and shown again when the
                        // detail arrives or fails.
                        binding.root.visibility = View.GONE
                    }
                    // EXCEPTION is treated like ERROR. The screen is made visible again so the
                    // snackbar has a shown root to attach to.
                    Resource.Status.ERROR, Resource.Status.EXCEPTION -> {
                        loadingDialog.hideDialog()
                        binding.root.visibility = View.VISIBLE
                        showSnackBar(binding.root, response.errorMsg.toString())
                    }
                    Resource.Status.SUCCESS -> {
                        loadingDialog.hideDialog()
                        binding.root.visibility = View.VISIBLE
                        // A SUCCESS response must carry data, or the !! throws. The detail is
                        // saved before binding because the redeem button and onItemChoose read it
                        // back from the view model.
                        val rewardCartDetail = response.data!!
                        viewModel.rewardCartDetail = rewardCartDetail
                        setUpDataToView(rewardCartDetail)
                    }
                }
            })
    }

    /**
     * Fills every view from one detail response. The COD removal below changes the same list
     * object that the payment adapter receives.
     */
    private fun setUpDataToView(rewardCartDetail: RewardCartDetail) {

        // Cash on delivery is offered through the redeem controls and taken out of the payment list
        for (i in 0 until rewardCartDetail.newPaymentService.size) {
            // Each entry other than cash on delivery hides the redeem controls, and reaching it shows
            // them again.
            // With an empty service list, the visibility from the layout is left unchanged.
            if (rewardCartDetail.newPaymentService[i].id == CartViewModel.CASH_ON_DELIVERY) {
                binding.rdCod.visibility = View.VISIBLE
                binding.tvOrRewcart.visibility = View.VISIBLE
                binding.btnRedeemPoint.visibility = View.VISIBLE
                // Removing inside the index loop is safe only because of the break that follows,
                // since the removal shifts later entries down.
                rewardCartDetail.newPaymentService.removeAt(i)
                break
            } else {
                binding.rdCod.visibility = View.GONE
                binding.tvOrRewcart.visibility = View.GONE
                binding.btnRedeemPoint.visibility = View.GONE
            }
        }

        // The adapter gets the list without COD, and onItemChoose indexes
        // viewModel.rewardCartDetail.newPaymentService by the adapter position. The two lists
        // therefore have to match, which holds while the view model keeps the object saved in the
        // success branch.
        cartPaymentAdapter = PaymentListAdapter(rewardCartDetail.newPaymentService, this)
        binding.rvPaymentType.layoutManager = GridLayoutManager(context, 4)
        binding.rvPaymentType.adapter = cartPaymentAdapter


        rewardCartItemAdapter =
            RewardCartItemListAdapter(viewModel.rewardCartDetail.productInfo, this)
        binding.rvGetRewardItemList.layoutManager = LinearLayoutManager(context)
        binding.rvGetRewardItemList.adapter = rewardCartItemAdapter

        // When the township equals the fixed label starting "All Township", the township is left
        // out. For example, address "A", city "C" and township "T" give "A, C, T ", with a
        // trailing space. An empty address with the same city and township gives "C, T ".
        val deliveryAddress = if (rewardCartDetail.deliveryInfo.address.isNullOrEmpty()) {
            if (rewardCartDetail.deliveryInfo.townshipName == "All Township (\u1019\u103c\u102d\u102f\u1014\u101a\u103a\u1021\u102c\u1038\u101c\u102f\u1036\u1038)") {
                (rewardCartDetail.deliveryInfo.cityName.toString())
            } else {
                (rewardCartDetail.deliveryInfo.cityName + ", " + rewardCartDetail.deliveryInfo.townshipName + " ")
            }

        } else {
            if (rewardCartDetail.deliveryInfo.townshipName == "All Township (\u1019\u103c\u102d\u102f\u1014\u101a\u103a\u1021\u102c\u1038\u101c\u102f\u1036\u1038)") {
                (rewardCartDetail.deliveryInfo.address + ", " + rewardCartDetail.deliveryInfo.cityName)
            } else {
                (rewardCartDetail.deliveryInfo.address
                        + ", " + rewardCartDetail.deliveryInfo.cityName + ", " + rewardCartDetail.deliveryInfo.townshipName + " ")
            }

        }
        binding.tvDeliveryAddressSC.text = deliveryAddress
        binding.tvPhoneNumSC.text = rewardCartDetail.deliveryInfo.phoNo.toString()


        // Only a non-empty remark makes the field visible and fills it as editable text; otherwise
        // it keeps the visibility set in the layout.
        val remark = rewardCartDetail.deliveryInfo.remark.toString()
        if (remark.isNotEmpty()) {
            binding.etRemarkSC.visibility = View.VISIBLE
            binding.etRemarkSC.setText(remark, TextView.BufferType.EDITABLE)
        }

        val deliveryDate = rewardCartDetail.deliveryInfo.deliveryDate.toString()

        if (deliveryDate.isEmpty()) {
            // If no language flag is set, the date text stays as the layout set it.
            when {
                isEnglish -> {
                    binding.tvDeliveryDate.text = "Please Select Delivery Date and Time"
                }
                isUnicode -> {
                    binding.tvDeliveryDate.text = "Delivery \u1015\u102d\u102f\u1037\u1015\u1031\u1038\u101b\u1019\u100a\u1037\u103a \u101b\u1000\u103a\u1014\u103e\u1004\u1037\u103a\u1021\u1001\u103b\u102d\u1014\u103a \u1000\u102d\u102f\u101b\u103d\u1031\u1038\u1001\u103b\u101a\u103a\u1015\u102b\u104b"
                }
                isZawgyi -> {
                    binding.tvDeliveryDate.text = "Delivery \u1015\u102d\u102f\u1094\u1031\u1015\u1038\u101b\u1019\u100a\u1037\u1039 \u101b\u1000\u1039\u108f\u103d\u1004\u1037\u1039\u1021\u1001\u103a\u102d\u1014\u1039 \u1000\u102d\u102f\u1031\u1090\u103c\u1038\u1001\u103a\u101a\u1039\u1015\u102b\u104b"
                }
            }
        } else {
            binding.tvDeliveryDate.text = deliveryDate
        }
        when {
            isEnglish -> {
                // From-days above 1 use "days" with a dash, for example 2 and 5 give "2 days - 5
                // days". Otherwise it reads "1 day - 3 day" for 1 and 3.
                if (rewardCartDetail.deliveryInfo.fromEstDeliveryDay > 1) {
                    binding.etDeliveryDuration.text =
                        (rewardCartDetail.deliveryInfo.fromEstDeliveryDay.toString() + " days -"
                                + " " + rewardCartDetail.deliveryInfo.toEstDeliveryDay + " days")
                } else {
                    binding.etDeliveryDuration.text =
                        (rewardCartDetail.deliveryInfo.fromEstDeliveryDay.toString() + " day -"
                                + " " + rewardCartDetail.deliveryInfo.toEstDeliveryDay + " day")
                }
            }
            // The Unicode and Zawgyi branches use the same "from unit - to unit" layout with a
            // fixed unit word and no plural switch, so 2 and 5 give "2 <unit> - 5 <unit>".
            isUnicode -> {
                binding.etDeliveryDuration.text =
                    (rewardCartDetail.deliveryInfo.fromEstDeliveryDay.toString() + " \u101b\u1000\u103a -"
                            + " " + rewardCartDetail.deliveryInfo.toEstDeliveryDay + " \u101b\u1000\u103a")
            }
            isZawgyi -> {
                binding.etDeliveryDuration.text =
                    (rewardCartDetail.deliveryInfo.fromEstDeliveryDay.toString() + " \u101b\u1000\u1039 -"
                            + " " + rewardCartDetail.deliveryInfo.toEstDeliveryDay + " \u101b\u1000\u1039")
            }
        }



        // toLong drops the fraction before formatting, so a fee of 1500.75 is shown from 1500.
        binding.etDeliveryFee.text =
            decimalSeparator(rewardCartDetail.deliveryFee.toLong()) + " Ks"
        binding.etNetAmount.text = decimalSeparator(rewardCartDetail.netAmt.toLong()) + " Ks"
        // Only an exact 0.0 for both amounts hides the payment heading, divider, "or" text and COD
        // radio button. The redeem button keeps whatever visibility the loop above gave it.
        if (rewardCartDetail.deliveryFee == 0.0 && rewardCartDetail.netAmt == 0.0) {
            binding.tvChoosePaymentService.visibility = View.GONE
            binding.dividerChoosePService.visibility = View.GONE
            binding.tvOrRewcart.visibility = View.GONE
            binding.rdCod.visibility = View.GONE
        }
    }

    /**
     * A service with exactly two gateways opens a chooser dialog. Any other count takes the first
     * gateway, which must exist or the [0] access throws. Service id 5 goes to the bank payment
     * screen and all other ids go to the general payment screen, each carrying callFrom set to
     * "rewardCart".
     */
    override fun onItemChoose(position: Int) {
        val bundle = bundleOf("callFrom" to "rewardCart")
        viewModel.paymentService =
            viewModel.rewardCartDetail.newPaymentService[position]
        val paymentService = viewModel.paymentService

        if (paymentService.paymentServiceGateWay.size == 2) {
            showPServiceDialog(paymentService, bundle)
        } else {
            viewModel.paymentServiceGateWay =
                paymentService.paymentServiceGateWay[0]
            if (paymentService.id != 5) {
                if (!cartViewModel.isHasIssueItemList) {
                    findNavController().navigate(R.id.paymentFragment, bundle)
                } else {
                    showToast(requireContext(), "Please update your cart.")
                }

            } else {
                if (!cartViewModel.isHasIssueItemList) {
                    findNavController().navigate(R.id.bankPaymentFragment, bundle)
                } else {
                    showToast(requireContext(), "Please update your cart.")
                }
            }
        }
    }

    /**
     * Loads both gateway images with Glide into a custom dialog sized 800 by 300 pixels. The
     * layout params are copied from the window and replaced before show() so the size applies when
     * it appears.
     */
    private fun showPServiceDialog(
        paymentService: CartResponseData.NewPaymentService,
        bundle: Bundle
    ) {
        val dialogView = LayoutInflater.from(requireContext()).inflate(
            R.layout.dialog_for_payment_service,
            null
        )
        Glide.with(this).load(paymentService.paymentServiceGateWay[0].url)
            .into(dialogView.findViewById<ImageView>(R.id.ivPayManualOrGateway1))
        Glide.with(this).load(paymentService.paymentServiceGateWay[1].url)
            .into(dialogView.findViewById<ImageView>(R.id.ivPayManualOrGateway2))

        val dialog = AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .create()
        val param = WindowManager.LayoutParams()
        param.copyFrom(dialog.window?.attributes)
        param.width = 800
        param.height = 300
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_margin)
        dialog.window?.attributes = param
        dialog.show()
        val ivPayManualOrGateway1 = dialogView.findViewById<ImageView>(R.id.ivPayManualOrGateway1)
        // When the chosen gateway is flagged as a payment gateway, id 1 shows a toast, id 2 opens
        // the KPay screen and any other id does nothing. Gateways without the flag go to the
        // general payment screen. The dialog is dismissed in every case.
        ivPayManualOrGateway1.setOnClickListener {

            viewModel.paymentServiceGateWay =
                paymentService.paymentServiceGateWay[0]
            if (paymentService.paymentServiceGateWay[0].isPaymentGateWay) {
                when (paymentService.id) {
                    1 -> {
                        showToast(requireContext(), "coming soon")
                    }
                    2 -> {
                        if (!cartViewModel.isHasIssueItemList) {
                            findNavController().navigate(R.id.KPayFragment, bundle)
                        } else {
                            showToast(requireContext(), "Please update your cart.")
                        }
                    }
                }

            } else {
                if (!cartViewModel.isHasIssueItemList) {
                    findNavController().navigate(R.id.paymentFragment, bundle)
                } else {
                    showToast(requireContext(), "Please update your cart.")
                }
            }
            dialog.dismiss()

        }

        val ivPayManualOrGateway2 = dialogView.findViewById<ImageView>(R.id.ivPayManualOrGateway2)

        // Same routing as the first image but for the second gateway, which is stored in the view
        // model before any navigation.
        ivPayManualOrGateway2.setOnClickListener {

            viewModel.paymentServiceGateWay =
                paymentService.paymentServiceGateWay[1]
            if (paymentService.paymentServiceGateWay[1].isPaymentGateWay) {
                when (paymentService.id) {
                    1 -> {
                        showToast(requireContext(), "coming soon")
                    }
                    2 -> {

                        if (!cartViewModel.isHasIssueItemList) {
                            findNavController().navigate(R.id.KPayFragment, bundle)
                        } else {
                            showToast(requireContext(), "Please update your cart.")
                        }
                    }
                }
            } else {
                if (!cartViewModel.isHasIssueItemList) {
                    findNavController().navigate(R.id.paymentFragment, bundle)
                } else {
                    showToast(requireContext(), "Please update your cart.")
                }
            }
            dialog.dismiss()

        }
    }

    /**
     * The clicked position is ignored. Any delete click closes this activity and starts
     * ProfileActivity with the member point message under request code 7777, and finish is called
     * both before and after the launch.
     */
    override fun onDeleteClick(position: Int) {

        requireActivity().finish()
        gotoActivity(
            getString(R.string.member_point_operation),
            7777
        )
        requireActivity().finish()

    }


    /**
     * Passes msg as an extra keyed by the account_operation string resource and forwards
     * requestCode unchanged to startActivityForResult.
     */
    private fun gotoActivity(msg: String, requestCode: Int) {
        val intent = Intent(context, ProfileActivity::class.java)
        intent.putExtra(getString(R.string.account_operation), msg)
        startActivityForResult(intent, requestCode)
    }

}
