/*
 * Shows a bottom-docked picker of three chained wheels, where moving the province wheel refills
 * the city wheel and moving the city wheel refills the district wheel. onCreate fills the province
 * wheel and then calls updateCities, which in turn calls updateDistricts, so all three wheels and
 * names are set before any scrolling. The three public name fields are shared state: the cascade
 * writes them and the confirm handler reads them. setClicklistener has to be called before either
 * button is tapped, because both click handlers call the listener without a null check.
 */
package com.taldavex.yungou.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.AreaType1Bean;
import com.taldavex.yungou.bean.result.AreaType2Bean;
import com.taldavex.yungou.bean.result.AreaType3Bean;
import com.taldavex.yungou.views.wheelview.OnWheelChangedListener;
import com.taldavex.yungou.views.wheelview.WheelView;
import com.taldavex.yungou.views.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom picker of province, city and district on three wheels. Confirm reports the area name
 * "province city district" (the district is left out when it is "全部" or missing); the three
 * names stay readable in the public fields.
 */
public class DialogAreaSelect extends Dialog implements OnWheelChangedListener
{
    /**
     * Gets the confirm and cancel callbacks. It stays null until setClicklistener is called.
     */
    private AreaClickListener clickListenerInterface;
    /**
     * Province, city and district names for the current wheel positions. The update methods and
     * onChanged rewrite them, and a level with no entries leaves its name as the empty string.
     */
    public String mCurrentProviceName = "";
    public String mCurrentCityName = "";
    public String mCurrentDistrictName = "";

    private Context context;
    /**
     * Province list as passed to the constructor. The index of the province wheel points into this
     * list.
     */
    private ArrayList<AreaType1Bean> provinces;
    /**
     * City list of the selected province. updateCities replaces it on every province change, and
     * it is empty when the province has no cities.
     */
    private List<AreaType2Bean> cities = new ArrayList<AreaType2Bean>();
    /**
     * District list of the selected city. onChanged indexes it by the district wheel position, and
     * it is empty when the city has no districts.
     */
    private List<AreaType3Bean> districts = new ArrayList<AreaType3Bean>();
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;

    /** list must hold at least one province. */
    public DialogAreaSelect(Context context, ArrayList<AreaType1Bean> list)
    {
        super(context, R.style.MyDialog);
        this.context = context;
        provinces = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_area_select, null);
        setContentView(view);
        mViewProvince = (WheelView) view.findViewById(R.id.id_province);
        mViewCity = (WheelView) view.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
        TextView tvConfirm = (TextView) view.findViewById(R.id.dialog_area_button_confirm);
        TextView tvCancel = (TextView) view.findViewById(R.id.dialog_area_button_cancel);
        tvConfirm.setText("确定");
        tvCancel.setText("取消");
        // Names are built in list order, so wheel index i names provinces.get(i). This lets
        // updateCities look a province up by the wheel position.
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = provinces.get(i).getName();
        }
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, names));
        // Fills the city and district wheels and sets all three names from the current province. A
        // confirm without any scrolling still reports a full area.
        updateCities();
        // One handler serves all three wheels, and onChanged tells them apart by reference.
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        tvConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // For example, "广东", "广州" and "天河" give "广东 广州 天河". A district of "全部" or "" gives
                // "广东 广州", and an empty city name leaves a trailing space.
                String areaname = mCurrentProviceName + " " + mCurrentCityName;
                if (!"".equals(mCurrentDistrictName) && !"全部".equals(mCurrentDistrictName))
                {
                    areaname += " " + mCurrentDistrictName;
                }
                clickListenerInterface.doConfirm(areaname);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clickListenerInterface.doCancel();
            }
        });
        getWindow().setGravity(Gravity.BOTTOM);
        CommonAlertDialog.setWidth(this, context, 1f);
    }

    public interface AreaClickListener
    {
        public void doConfirm(String areaname);

        public void doCancel();
    }

    public void setClicklistener(AreaClickListener clickListenerInterface)
    {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * A province change cascades through both lower wheels, and a city change refills only the
     * districts. A district change just re-reads the name at newValue, which matches the wheel
     * because the district wheel was built from the same list in the same order.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue)
    {
        if (wheel == mViewProvince)
        {
            updateCities();
        }
        else if (wheel == mViewCity)
        {
            updateDistricts();
        }
        else if (wheel == mViewDistrict)
        {
            mCurrentDistrictName = districts.get(newValue).getName();
        }
    }

    /**
     * Looks up the province under the wheel, takes its cities (an empty list when null) and
     * rebuilds the city wheel. It then refills the districts for the city that is now current.
     */
    private void updateCities()
    {
        AreaType1Bean province = provinces.get(mViewProvince.getCurrentItem());
        mCurrentProviceName = province.getName();
        cities = province.getCity() == null ? new ArrayList<AreaType2Bean>() : province.getCity();
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = cities.get(i).getName();
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, names));
        updateDistricts();
    }

    private void updateDistricts()
    {
        // When the province has no cities, city stays null, the city name becomes "" and the
        // district list becomes empty. This way get() is never called on an empty list.
        AreaType2Bean city = cities.isEmpty() ? null : cities.get(mViewCity.getCurrentItem());
        mCurrentCityName = city == null ? "" : city.getName();
        districts = city == null || city.getArea() == null ? new ArrayList<AreaType3Bean>() : city.getArea();
        String[] names = new String[districts.size()];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = districts.get(i).getName();
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, names));
        // Takes the first district's name, or "" when there are none. The confirm handler then
        // leaves an empty district out of the area name.
        mCurrentDistrictName = names.length == 0 ? "" : names[0];
    }
}
