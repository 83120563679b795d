/*
 * Collects a route request, made of a start place, an end place and a travel mode, and hands it
 * back to the launching activity as a result. A caller starts it with actionLaunch, which
 * pre-fills at most one place; onCreate reads that extra and initView puts it into the matching
 * field. Every button and mode icon click goes to the one onClick switch. That switch edits the
 * fields, changes type or calls searchRoute. searchRoute checks that neither field is empty, then
 * returns both places and type through setResult before finishing.
 */
package com.dralaza.dajia.client.activity.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.util.StringUtils;
import com.dralaza.dajia.client.util.ToastUtil;
import com.dralaza.dajia.client.viewcomponent.ClearableEditText;

public class PoiRouteActivity extends Activity implements View.OnClickListener {

    /**
     * Mode icons; after any mode click exactly one shows its "on" drawable, matching the current
     * type.
     */
    private ImageView modeDriving, modeTransit, modeWalk;
    private ClearableEditText editStart, editEnd;
    /**
     * Filled from the launch intent, then overwritten with the field contents by the swap button
     * and by searchRoute.
     */
    private String textStart, textEnd;
    /**
     * 0 is driving, 1 transit and 2 walk, as set by the mode icon cases; returned to the caller as
     * the "type" extra.
     */
    private int type = 0;// 默认为车的规划
    private boolean switchFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_route_activity);
        Intent intent = this.getIntent();
        textStart = intent.getStringExtra("startPlace");
        textEnd = intent.getStringExtra("endPlace");
        initView();
    }

    /**
     * Only the key named by placeKey gets the address; any other placeKey sets no extra, so both
     * fields start empty. The context is cast to Activity, so it must be one, and that activity
     * receives the result under request code 1.
     */
    public static void actionLaunch(Context context, String address, String placeKey) {
        Intent intent = new Intent(context, PoiRouteActivity.class);
        if ("startPlace".equals(placeKey)) {
            intent.putExtra("startPlace", address);
        } else if ("endPlace".equals(placeKey)) {
            intent.putExtra("endPlace", address);
        }
        ((Activity) context).startActivityForResult(intent, 1);
    }

    private void initView() {
        Button btnEdit = (Button) findViewById(R.id.btn_edit);
        Button btnGo = (Button) findViewById(R.id.btn_go);

        btnEdit.setOnClickListener(this);
        btnGo.setOnClickListener(this);

        modeDriving = (ImageView) findViewById(R.id.mode_driving);
        modeTransit = (ImageView) findViewById(R.id.mode_transit);
        modeWalk = (ImageView) findViewById(R.id.mode_walk);

        modeDriving.setOnClickListener(this);
        modeTransit.setOnClickListener(this);
        modeWalk.setOnClickListener(this);

        Button btn_icon = (Button) findViewById(R.id.btn_icon_switch);
        btn_icon.setOnClickListener(this);

        Button btn_icon_add_start = (Button) findViewById(R.id.btn_icon_add_start);
        btn_icon_add_start.setOnClickListener(this);
        Button btn_icon_add_end = (Button) findViewById(R.id.btn_icon_add_end);
        btn_icon_add_end.setOnClickListener(this);

        editStart = (ClearableEditText) findViewById(R.id.edit_start);
        editEnd = (ClearableEditText) findViewById(R.id.edit_end);

        // A field is filled only when its launch text is non-empty; otherwise it keeps the
        // layout's initial content.
        if (!StringUtils.isEmpty(textStart)) {
            editStart.setText(textStart);
        }
        if (!StringUtils.isEmpty(textEnd)) {
            editEnd.setText(textEnd);
        }
    }

    // 弹出单选框，选中"我的位置"后填入对应输入框
    private void chooseMyPosition(String desc, final ClearableEditText edit) {
        // The dialog offers one fixed entry, the literal text "我的位置", which is written into the
        // given field as-is; no location lookup happens here.
        final String[] listItem = {"我的位置"};
        new AlertDialog.Builder(this)
                .setTitle(desc)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(listItem, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                String item = listItem[which];
                                edit.setText(item);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go:
                searchRoute();
                break;
            case R.id.btn_edit:
                // Finishing here sets no result, so the caller's onActivityResult gets
                // RESULT_CANCELED.
                this.finish();
                break;
            case R.id.btn_icon_switch:
                // Both texts are read before either field changes, so start "A" and end "B" become
                // start "B" and end "A". While switchFlag is true each press swaps; the else
                // branch would write the same texts back.
                textStart = editStart.getText().toString();
                textEnd = editEnd.getText().toString();
                if (switchFlag == true) {
                    editStart.setText(textEnd);
                    editEnd.setText(textStart);
                } else {
                    editStart.setText(textStart);
                    editEnd.setText(textEnd);
                }
                break;
            case R.id.btn_icon_add_end:
                chooseMyPosition("请选择终点", editEnd);
                break;
            case R.id.btn_icon_add_start:
                chooseMyPosition("请选择起点", editStart);
                break;
            case R.id.mode_driving:
                // Each mode case sets type and repaints all three icons, so only the chosen one
                // looks selected.
                type = 0;
                modeDriving.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.mode_driving_on));
                modeTransit.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.mode_transit_off));
                modeWalk.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.mode_walk_off));
                break;
            case R.id.mode_transit:
                type = 1;
                modeDriving.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.mode_driving_off));
                modeTransit.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.mode_transit_on));
                modeWalk.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.mode_walk_off));
                break;
            case R.id.mode_walk:
                type = 2;
                modeDriving.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.mode_driving_off));
                modeTransit.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.mode_transit_off));
                modeWalk.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.mode_walk_on));
                break;
            default:
                break;
        }
    }

    private void searchRoute() {
        textStart = editStart.getText().toString();
        textEnd = editEnd.getText().toString();
        // The start check runs first, so with both fields empty only the start prompt shows; the
        // screen stays open until both are filled.
        if (StringUtils.isEmpty(textStart)) {
            ToastUtil.showShort(this, "请输入起点...");
        } else {
            if (StringUtils.isEmpty(textEnd)) {
                ToastUtil.showShort(this, "请输入终点...");
            } else {
                Intent intent = new Intent();
                // placeDetail is false on this path; the caller reads startPlace, endPlace and
                // type from the same intent.
                intent.putExtra("placeDetail", false);
                intent.putExtra("type", type);
                intent.putExtra("startPlace", textStart);
                intent.putExtra("endPlace", textEnd);

                // The result is set before finish so that it reaches the activity that called
                // actionLaunch.
                setResult(Activity.RESULT_OK, intent);
                this.finish();
            }
        }
    }

}
