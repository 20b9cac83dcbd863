/*
 * Lets the user pick a delivery date and a time slot. The day range comes from the reward cart
 * when the activity's "callFor" is "rewardCart", otherwise from the cart data, and goes to
 * cartViewModel.getDeliverySlot either way. Dates and times become radio buttons that keep their
 * values in tags. Save requires one of each, sends the date with the slot's from and to times, and
 * returns on success.
 */
package com.jalroza.queenofdreamerbuyer.ui.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.request.UpdateDeliveryDateTimeReq
import com.jalroza.queenofdreamerbuyer.model.response.DeliverySerivceTime
import com.jalroza.queenofdreamerbuyer.model.viewmodels.CartViewModel
import com.jalroza.queenofdreamerbuyer.model.viewmodels.RewardCartViewModel
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.jalroza.queenofdreamerbuyer.util.LoadingDialog
import com.jalroza.queenofdreamerbuyer.util.showToast

/**
 * Delivery date and time: the slots for the estimated delivery days of the cart (or of the reward
 * cart). Save sends updateDeliveryDateAndTime and goes back, where the cart shows the date.
 */
class DeliveryDateFragment : Fragment() {

    private val cartViewModel: CartViewModel by activityViewModels()
    private val rewardCartViewModel: RewardCartViewModel by activityViewModels()
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var langSharedPref: LanguageSharedPreference

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_delivery_date, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingDialog = LoadingDialog(requireActivity())
        langSharedPref = LanguageSharedPreference(requireContext())
        view.findViewById<ImageView>(R.id.iconBackDeliveryDate).setOnClickListener { findNavController().navigateUp() }
        view.findViewById<Button>(R.id.btnSaveDeliveryDate).setOnClickListener { saveDeliveryDate() }

        // Both view models are read directly, so the chosen one must already hold its delivery
        // info when this screen opens.
        val (fromDay, toDay) = if (requireActivity().intent.getStringExtra("callFor") == "rewardCart") {
            rewardCartViewModel.rewardCartDetail.deliveryInfo.let { it.fromEstDeliveryDay to it.toEstDeliveryDay }
        } else {
            cartViewModel.cartData.deliveryInfo.let { it.fromEstDeliveryDay to it.toEstDeliveryDay }
        }
        // The slot request always goes through cartViewModel, for the reward cart as well.
        cartViewModel.getDeliverySlot(fromDay, toDay).observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Resource.Status.LOADING -> loadingDialog.showDialog()
                Resource.Status.SUCCESS -> {
                    loadingDialog.hideDialog()
                    val dates = requireView().findViewById<RadioGroup>(R.id.rgDeliveryDate)
                    val times = requireView().findViewById<RadioGroup>(R.id.rgDeliveryTime)
                    // Both groups are cleared so that a repeated load replaces the choices instead
                    // of adding to them.
                    dates.removeAllViews()
                    times.removeAllViews()
                    // A date's label and its tag are the same string, and that string is what gets
                    // sent on save.
                    resource.data!!.deliveryDates.forEach { addChoice(dates, it, it) }
                    // A time shows as fromTime and toTime joined by " - ", while its tag keeps the
                    // DeliverySerivceTime object whose two times are sent; data needs no !! here
                    // because the line above already asserted it.
                    resource.data.deliveryTimes.forEach { addChoice(times, "${it.fromTime} - ${it.toTime}", it) }
                }
                else -> {
                    loadingDialog.hideDialog()
                    showToast(requireContext(), resource.message.toString())
                }
            }
        }
    }

    /**
     * Generated ids let each RadioGroup track its checked button, and the tag carries the value
     * that saveDeliveryDate reads back.
     */
    private fun addChoice(group: RadioGroup, text: String, item: Any) {
        val button = RadioButton(requireContext())
        button.id = View.generateViewId()
        button.text = text
        button.tag = item
        group.addView(button)
    }

    private fun saveDeliveryDate() {
        val dates = requireView().findViewById<RadioGroup>(R.id.rgDeliveryDate)
        val times = requireView().findViewById<RadioGroup>(R.id.rgDeliveryTime)
        // With no choice checked the id is -1, the lookup returns null and the cast yields null.
        val date = dates.findViewById<RadioButton>(dates.checkedRadioButtonId)?.tag as String?
        val time = times.findViewById<RadioButton>(times.checkedRadioButtonId)?.tag as DeliverySerivceTime?
        if (date == null || time == null) {
            showToast(
                requireContext(), when {
                    langSharedPref.getValueBoolean("unicode", false) -> "ပို့ပေးရမည့် ရက်နှင့်အချိန် ကိုရွေးချယ်ပါ။"
                    langSharedPref.getValueBoolean("zawgyi", false) -> "ပို႔ေပးရမည့္ ရက္ႏွင့္အခ်ိန္ ကိုေ႐ြးခ်ယ္ပါ။"
                    else -> "Please choose a delivery date and time."
                }
            )
            return
        }
        cartViewModel.updateDeliveryDateAndTime(UpdateDeliveryDateTimeReq(date, time.fromTime, time.toTime))
            .observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> loadingDialog.showDialog()
                    Resource.Status.SUCCESS -> {
                        loadingDialog.hideDialog()
                        // On success the screen returns to the cart.
                        findNavController().navigateUp()
                    }
                    else -> {
                        loadingDialog.hideDialog()
                        showToast(requireContext(), resource.message.toString())
                    }
                }
            }
    }

    override fun onPause() {
        super.onPause()
        // Hides the dialog so it does not outlive the screen while a request runs.
        loadingDialog.hideDialog()
    }
}
