/*
 * Edits the delivery address for the cart or, when the activity's "callFor" is "rewardCart", for
 * the reward cart. The reward path fills the form from rewardCartViewModel and picks its city and
 * township by id. The cart path first loads the cart detail, fills the form and picks them by the
 * names parsed from its area text. Both paths then list the cities as radio buttons. Checking a
 * city, by hand or from the preset, loads that city's townships. Save checks the required fields,
 * sends the request and returns on success.
 */
package com.jalroza.queenofdreamerbuyer.ui.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.jalroza.queenofdreamerbuyer.R
import com.jalroza.queenofdreamerbuyer.model.request.UpdateDeliveryInfoReq
import com.jalroza.queenofdreamerbuyer.model.response.City
import com.jalroza.queenofdreamerbuyer.model.response.TownData
import com.jalroza.queenofdreamerbuyer.model.viewmodels.CartViewModel
import com.jalroza.queenofdreamerbuyer.model.viewmodels.RewardCartViewModel
import com.jalroza.queenofdreamerbuyer.network.Resource
import com.jalroza.queenofdreamerbuyer.util.AppSharedPreference
import com.jalroza.queenofdreamerbuyer.util.LanguageSharedPreference
import com.jalroza.queenofdreamerbuyer.util.LoadingDialog
import com.jalroza.queenofdreamerbuyer.util.showToast

/**
 * Delivery address of the cart (or of the reward cart, when CartActivity was started for it): a city,
 * one of its townships, name, phone, address and remark. Save sends updateDeliveryInfo and goes back,
 * where the cart loads the new address.
 */
class DeliveryAddressFragment : Fragment() {

    private val cartViewModel: CartViewModel by activityViewModels()
    private val rewardCartViewModel: RewardCartViewModel by activityViewModels()
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var langSharedPref: LanguageSharedPreference

    /** The city and township to check when their lists arrive: by id (reward cart) or by name (cart). */
    private var cityId = 0
    private var townshipId = 0
    private var cityName = ""
    private var townshipName = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_delivery_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingDialog = LoadingDialog(requireActivity())
        langSharedPref = LanguageSharedPreference(requireContext())
        view.findViewById<ImageView>(R.id.iconBackDeliveryAddress).setOnClickListener { findNavController().navigateUp() }

        if (requireActivity().intent.getStringExtra("callFor") == "rewardCart") {
            val info = rewardCartViewModel.rewardCartDetail.deliveryInfo
            // The reward cart's delivery info is read straight from the shared view model, so the
            // form is filled without a request.
            fill(info.name, info.phoNo, info.address, info.remark)
            cityId = info.cityId
            townshipId = info.townshipId
        }

        // This is set before any city is checked, because the automatic check in getCityAPICall
        // fires this listener, and the listener is what loads the townships.
        view.findViewById<RadioGroup>(R.id.rgCity).setOnCheckedChangeListener { group, checkedId ->
            val city = group.findViewById<RadioButton>(checkedId)?.tag as City? ?: return@setOnCheckedChangeListener
            getTownAPICall(city.id)
        }
        view.findViewById<Button>(R.id.btnSaveDeliveryAddress).setOnClickListener { saveDeliveryInfo() }
        // The reward path goes straight to the city list; the cart path loads the cart detail
        // first, so the names to match are known before the cities arrive.
        if (requireActivity().intent.getStringExtra("callFor") == "rewardCart") getCityAPICall() else cartDeliveryInfoAPICall()
    }

    /**
     * The cart screen starts a quantity update as it opens this screen, and that update resets the
     * shared cartData when it ends, so the delivery info is loaded here. It has no name, and its area
     * is "city ၊ township".
     */
    private fun cartDeliveryInfoAPICall() {
        cartViewModel.getCartDetail().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Resource.Status.LOADING -> loadingDialog.showDialog()
                Resource.Status.SUCCESS -> {
                    loadingDialog.hideDialog()
                    val info = resource.data!!.deliveryInfo
                    // The name comes from the saved user, or is empty if there is none; a missing
                    // phone or remark becomes empty.
                    fill(AppSharedPreference(requireContext()).getSavedUser()?.name.orEmpty(), info.phoNo.orEmpty(), info.address, info.remark.orEmpty())
                    // For example, an area of "Yangon ၊ Hlaing" gives cityName "Yangon" and
                    // townshipName "Hlaing"; without the separator the whole text becomes the city
                    // and the township name is empty.
                    cityName = info.areaInfo.orEmpty().split("၊")[0].trim()
                    townshipName = info.areaInfo.orEmpty().split("၊").getOrElse(1) { "" }.trim()
                    // Cities are requested only after the names are set, so the preset city can be
                    // matched when the list comes back.
                    getCityAPICall()
                }
                else -> {
                    loadingDialog.hideDialog()
                    showToast(requireContext(), resource.message.toString())
                }
            }
        }
    }

    private fun fill(name: String, phone: String, address: String, remark: String) {
        requireView().findViewById<EditText>(R.id.etDeliveryName).setText(name)
        requireView().findViewById<EditText>(R.id.etDeliveryPhone).setText(phone)
        requireView().findViewById<EditText>(R.id.etDeliveryAddress).setText(address)
        requireView().findViewById<EditText>(R.id.etDeliveryRemark).setText(remark)
    }

    private fun getCityAPICall() {
        cartViewModel.getCity().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Resource.Status.LOADING -> loadingDialog.showDialog()
                Resource.Status.SUCCESS -> {
                    loadingDialog.hideDialog()
                    val group = requireView().findViewById<RadioGroup>(R.id.rgCity)
                    // Old buttons are removed so that a repeated load replaces the cities instead
                    // of adding duplicates.
                    group.removeAllViews()
                    for (city in resource.data!!.cityList) {
                        val button = addChoice(group, city.name, city)
                        // A city matches by id on the reward path or by name on the cart path;
                        // checking it fires the city listener, which then requests its townships.
                        if (city.id == cityId || city.name == cityName) group.check(button.id)
                    }
                }
                else -> {
                    loadingDialog.hideDialog()
                    showToast(requireContext(), resource.message.toString())
                }
            }
        }
    }

    private fun getTownAPICall(cityID: Int) {
        cartViewModel.getTown(cityID).observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Resource.Status.LOADING -> loadingDialog.showDialog()
                Resource.Status.SUCCESS -> {
                    loadingDialog.hideDialog()
                    val group = requireView().findViewById<RadioGroup>(R.id.rgTown)
                    // Choosing another city replaces the whole township list, so any township
                    // chosen earlier is dropped and must be picked again.
                    group.removeAllViews()
                    for (town in resource.data!!.townshipList) {
                        val button = addChoice(group, town.name, town)
                        // Townships match the preset the same way as cities, by id or by name.
                        if (town.id == townshipId || town.name == townshipName) group.check(button.id)
                    }
                }
                else -> {
                    loadingDialog.hideDialog()
                    showToast(requireContext(), resource.message.toString())
                }
            }
        }
    }

    /**
     * Each button gets a generated id, which RadioGroup needs to track and report the checked
     * button. The model item is kept in its tag for the city listener and saveDeliveryInfo.
     */
    private fun addChoice(group: RadioGroup, text: String, item: Any): RadioButton {
        val button = RadioButton(requireContext())
        button.id = View.generateViewId()
        button.text = text
        button.tag = item
        group.addView(button)
        return button
    }

    private fun saveDeliveryInfo() {
        val cityGroup = requireView().findViewById<RadioGroup>(R.id.rgCity)
        val townGroup = requireView().findViewById<RadioGroup>(R.id.rgTown)
        // With nothing checked, checkedRadioButtonId is -1, findViewById returns null and the cast
        // yields null.
        val city = cityGroup.findViewById<RadioButton>(cityGroup.checkedRadioButtonId)?.tag as City?
        val town = townGroup.findViewById<RadioButton>(townGroup.checkedRadioButtonId)?.tag as TownData.Township?
        val name = requireView().findViewById<EditText>(R.id.etDeliveryName).text.toString().trim()
        val phone = requireView().findViewById<EditText>(R.id.etDeliveryPhone).text.toString().trim()
        val address = requireView().findViewById<EditText>(R.id.etDeliveryAddress).text.toString().trim()
        val remark = requireView().findViewById<EditText>(R.id.etDeliveryRemark).text.toString().trim()
        // Remark is the only optional field. Every field is trimmed first, so input made only of
        // spaces counts as empty and stops the save.
        if (city == null || town == null || name.isEmpty() || phone.isEmpty() || address.isEmpty()) {
            showToast(
                requireContext(), when {
                    langSharedPref.getValueBoolean("unicode", false) -> "မြို့၊ မြို့နယ်၊ အမည်၊ ဖုန်းနှင့် လိပ်စာ ဖြည့်ပါ။"
                    langSharedPref.getValueBoolean("zawgyi", false) -> "ၿမိဳ႕၊ ၿမိဳ႕နယ္၊ အမည္၊ ဖုန္းႏွင့္ လိပ္စာ ျဖည့္ပါ။"
                    else -> "Please fill in city, township, name, phone and address."
                }
            )
            return
        }
        // The request sends the ids of the chosen City and Township, not their names.
        cartViewModel.updateDeliveryInfo(UpdateDeliveryInfoReq(name, phone, address, city.id, town.id, remark))
            .observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> loadingDialog.showDialog()
                    Resource.Status.SUCCESS -> {
                        loadingDialog.hideDialog()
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
        // Hiding the dialog here keeps it from staying on screen after this screen leaves while a
        // request is still running.
        loadingDialog.hideDialog()
    }
}
