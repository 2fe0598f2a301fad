/*
 * Builds a reusable settings row by inflating a layout that holds an icon, radio, title,
 * description, text input, switch, three buttons and a bottom description into this LinearLayout.
 * The XML type attribute (0 to 7) chooses which of those controls are visible. Switch flips and
 * button clicks all report through one OnCheckedChangeListener, gated by listenerEnabled. For type
 * 5, btn1 and btn2 act as an off/on pair instead of the switch.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.kyleduo.switchbutton.SwitchButton;

public class Label51 extends LinearLayout {
    private int type = 0;
    /**
     * Cleared only for the duration of setSwitchNoEvent, so a programmatic switch change does not
     * reach switchListener.
     */
    private boolean listenerEnabled = true;

    public  static  void  hideIcons(Label51... label51s){
        for (Label51 label51 : label51s) {
            label51.hideIcon();
        }
    }
    private CompoundButton.OnCheckedChangeListener switchListener;

    private ImageView icon;
    private RadioButton radio;
    private TextView title;
    private TextView desc;
    private EditText input;
    private com.kyleduo.switchbutton.SwitchButton switchBtn;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private String descOff;
    /**
     * Shown in desc while the switch is on; descOff holds the plain desc attribute and is shown
     * while it is off.
     */
    private String descOn;


    private TextView descBottom;


    public Label51(Context context) {
        this(context, null);
    }

    public Label51(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Label51(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view;
        view = View.inflate(context, R.layout.view_lable51, this);
        icon = (ImageView) findViewById(R.id.iv_icon);
        radio = (RadioButton) findViewById(R.id.rb);
        ImageView iconAllow = (ImageView) findViewById(R.id.iv_allow);
        title = (TextView) findViewById(R.id.tv_title);
        desc = (TextView) findViewById(R.id.tv_desc);
        input = (EditText) findViewById(R.id.et_input);
        TextView line = (TextView) findViewById(R.id.tv_line);
        switchBtn = (com.kyleduo.switchbutton.SwitchButton) findViewById(R.id.btn_switch);
        btn1 = (Button) findViewById(R.id.btn_1);
        btn2 = (Button) findViewById(R.id.btn_2);
        btn3 = (Button) findViewById(R.id.btn_3);
        descBottom = view.findViewById(R.id.tv_description);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Label51);
        // A resource id of -1 means no icon was given, which hides the icon view.
        final int iconRes = typedArray.getResourceId(R.styleable.Label51_icon, -1);
        String titleText = typedArray.getString(R.styleable.Label51_title);
        String hint = typedArray.getString(R.styleable.Label51_input_hint);
        String descText = typedArray.getString(R.styleable.Label51_desc);

        String btn3Txt = typedArray.getString(R.styleable.Label51_btn3Txt);

        this.descOff = descText;


        descOn = typedArray.getString(R.styleable.Label51_desc_sw_on);

        String descHint = typedArray.getString(R.styleable.Label51_hint);


        String descBottom = typedArray.getString(R.styleable.Label51_description);


        String btn1Txt = typedArray.getString(R.styleable.Label51_btn1Txt);
        String btn2Txt = typedArray.getString(R.styleable.Label51_btn2Txt);

        if (!StringUtils.isEmpty(btn1Txt)) btn1.setText(btn1Txt);
        if (!StringUtils.isEmpty(btn2Txt)) btn2.setText(btn2Txt);

        // Color.WHITE is 0xFFFFFFFF, which is -1 as an int. When a color attribute is missing or
        // set to pure white, the checks below skip it and the layout's own color stays.
        int txtColor = typedArray.getColor(R.styleable.Label51_titleColor, Color.WHITE);
        int descColor = typedArray.getColor(R.styleable.Label51_descColor, Color.WHITE);
        int lineColor = typedArray.getColor(R.styleable.Label51_lineColor, Color.WHITE);
        boolean allow = typedArray.getBoolean(R.styleable.Label51_rightAllow, true);
        boolean btnChecked = typedArray.getBoolean(R.styleable.Label51_checked, false);
        boolean hasBtn1 = typedArray.getBoolean(R.styleable.Label51_btn1, false);
        boolean hasBtn2 = typedArray.getBoolean(R.styleable.Label51_btn2, false);
        this.type = typedArray.getInt(R.styleable.Label51_type, 0);
        desc.setHint(descHint);

        icon.setVisibility(iconRes == -1 ? View.GONE : View.VISIBLE);

        if (iconRes != -1) {
            icon.setImageResource(iconRes);
        }

        setDescBottom(descBottom);

        title.setText(titleText);
        desc.setText(descOff);
        if (txtColor != -1) {
            title.setTextColor(txtColor);
        }

        if (descColor != -1) {
            desc.setTextColor(descColor);
        }

        if (lineColor != -1) {
            line.setBackgroundColor(lineColor);
        }


        // The row type decides which trailing controls show. The title and line are always shown.
        if (type == 0) {

            //正常形式
            iconAllow.setVisibility(allow ? View.VISIBLE : View.GONE);
            switchBtn.setVisibility(View.GONE);
        } else if (type == 1) {
            //选择框
            iconAllow.setVisibility(View.GONE);
            switchBtn.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            //展示文本形式
            switchBtn.setVisibility(View.GONE);
            iconAllow.setVisibility(View.GONE);
        } else if (type == 3) {
            //editText
            input.setVisibility(View.VISIBLE);
            switchBtn.setVisibility(View.GONE);
            iconAllow.setVisibility(View.GONE);
            desc.setVisibility(View.GONE);

        } else if (type == 4) {
            // Type 4: a radio replaces the description, starting checked from the checked
            // attribute.
            radio.setVisibility(View.VISIBLE);
            switchBtn.setVisibility(View.GONE);
            iconAllow.setVisibility(View.GONE);
            desc.setVisibility(View.GONE);

            radio.setChecked(btnChecked);
        } else if (type == 5) {
            // Type 5 only hides the arrow; lines below force btn1 and btn2 visible for this type.
            iconAllow.setVisibility(View.GONE);

        } else if (type == 6) {
            // Type 6 shows btn3 and keeps the arrow controlled by rightAllow.
            iconAllow.setVisibility(allow ? View.VISIBLE : View.GONE);
            btn3.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(btn3Txt))
                btn3.setText(btn3Txt);

        } else if (type == 7) {
            input.setVisibility(View.VISIBLE);
            switchBtn.setVisibility(View.GONE);
            iconAllow.setVisibility(View.GONE);
            desc.setVisibility(View.GONE);
        }

        // A button is visible when its flag is set or when the type is 5. For example, type 0 with
        // btn1 true shows btn1 and hides btn2.
        btn1.setVisibility(!hasBtn1 && type != 5 ? View.GONE : View.VISIBLE);
        btn2.setVisibility(!hasBtn2 && type != 5 ? View.GONE : View.VISIBLE);

        if (!StringUtils.isEmpty(hint)) {
            input.setHint(hint);
        }

        typedArray.recycle();
        switchBtn.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(buttonView, isChecked));
        btn1.setOnClickListener(v -> onBtn1Click(v));
        btn2.setOnClickListener(v -> onBtn2Click(v));
        btn3.setOnClickListener(v -> onBtn3Click(v));
    }

    /**
     * desc follows the switch even when listenerEnabled is false, so setSwitchNoEvent still
     * updates the text.
     */
    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        desc.setText(isChecked ? descOn : descOff);
        if (switchListener != null && listenerEnabled)
            switchListener.onCheckedChanged(buttonView, isChecked);
    }

    /**
     * For type 5, btn1 reports "off" and btn2 reports "on". The buttonView passed is null, so
     * listeners must not rely on it. For any other type, these clicks do nothing here.
     */
    private void onBtn1Click(View v) {
        if (type == 5) {
            if (switchListener != null && listenerEnabled)
                switchListener.onCheckedChanged(null, false);

        }
    }

    private void onBtn2Click(View v) {
        if (type == 5) {
            if (switchListener != null && listenerEnabled)
                switchListener.onCheckedChanged(null, true);
        }
    }

    /**
     * Unlike btn1 and btn2, btn3 reports true (with a null buttonView) for every type.
     */
    private void onBtn3Click(View v) {
        if (switchListener != null && listenerEnabled)
            switchListener.onCheckedChanged(null, true);
    }


    public void hideIcon() {
        icon.setVisibility(View.GONE);
    }

    public Button getBtn_1() {
        return btn1;
    }

    public Button getBtn_2() {
        return btn2;
    }

    public Button getBtn_3() {
        return btn3;
    }

    public String getDesc() {
        return desc.getText().toString().trim();
    }


    public TextView getDescView() {
        return desc;
    }

    public EditText getET() {
        return input;
    }

    public RadioButton getRadio() {
        return radio;
    }

    public SwitchButton getSwitch() {
        return switchBtn;
    }

    public String getTitle() {
        return title.getText().toString();
    }


    /**
     * Null or empty input clears the description to "".
     */
    public void setDesc(String txt) {
        desc.setText(StringUtils.isEmpty(txt) ? "" : txt);
    }

    /**
     * A null or empty value hides the bottom line, so it takes up no space.
     */
    public void setDescBottom(String txt) {
        descBottom.setText(txt);

        if (StringUtils.isEmpty(txt)) {
            this.descBottom.setVisibility(View.GONE);
        } else {
            this.descBottom.setVisibility(View.VISIBLE);

        }
    }

    /**
     * For type 5, the state is shown by marking btn1 (off) or btn2 (on) as selected, and no
     * listener is called from here. Other types move the switch without animation.
     */
    public void setSwitch(boolean open) {
        if (type == 5) {
            btn1.setSelected(!open);
            btn2.setSelected(open);
        } else
            switchBtn.setCheckedImmediately(open);
    }

    public void setSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
        this.switchListener = listener;
    }



    /**
     * The flag is restored right after setChecked, so only change callbacks that run during that
     * call are suppressed.
     */
    public void setSwitchNoEvent(boolean b) {
        listenerEnabled = false;
        switchBtn.setChecked(b);
        listenerEnabled = true;
    }


    public void setTitle(String title) {
        this.title.setText(title);
    }
}
