/*
 * Shows one invoice's details. The invoice id arrives as the "id" intent extra and is sent to the
 * invoice-detail endpoint under request code 38181. The reply is mapped onto an InvoiceDetailsData
 * held in the invoice field. onCreate binds the views before it issues the request, because
 * showInvoice writes into those fields once the response lands in handleResponse. showInvoice
 * switches between the electronic layout and the paper recipient/courier layouts by receipt type,
 * then fills the state, title, taxpayer and amount rows.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.InvoiceDetailsData;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import util.DateUtil;
import app.util.LoginChecker;

/**
 * @ClassName InvoiceDetailsActivity
 * @Description
 * 发票详情
 */
public class InvoiceDetailsActivity extends BaseActivity {

    private LinearLayout electronicLayout;
    private TextView invoiceStateView;
    private RelativeLayout taxNumberLayout;
    private LinearLayout recipientLayout;
    private TextView projectView;
    private TextView moneyView;
    private TextView emailView;
    private TextView remarkView;
    private TextView propertyView;
    private TextView upValueView;
    private TextView taxpayerView;
    private TextView recipientView;
    private TextView phoneView;
    private TextView addressView;
    private TextView postcodeView;
    private TextView recipientRemarkView;
    private LinearLayout expressLayout;
    private TextView courierCompanyView;
    private TextView courierNumberView;
    private TextView invoiceTypeView;

    /**
     * Set only by a response with errcode 0, and showInvoice is only posted after that assignment,
     * so the field is null until a successful reply.
     */
    private InvoiceDetailsData invoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_details);
        initViews();
        // Runs after initViews so the view fields exist before any response can reach showInvoice.
        initialize();
    }

    private void initViews() {
        electronicLayout  = (LinearLayout)findViewById(R.id.id_electronic_ll);//电子发票布局
        recipientLayout  = (LinearLayout)findViewById(R.id.id_recipient_info_ll);//邮寄发票布局
        expressLayout  = (LinearLayout)findViewById(R.id.id_express_delivery_ll);//邮寄发票布局
        invoiceTypeView  = (TextView)findViewById(R.id.id_invoice_type);//发票类型
        invoiceStateView  = (TextView)findViewById(R.id.id_invoice_state);//发票状态
        propertyView  = (TextView)findViewById(R.id.id_invoice_property_value);//发票属性
        upValueView  = (TextView)findViewById(R.id.id_invoice_up_value);//发票抬头
        taxNumberLayout  = (RelativeLayout)findViewById(R.id.id_rl_number);//纳税人识别号布局
        taxpayerView  = (TextView)findViewById(R.id.id_taxpayer_value);//纳税人识别号
        projectView  = (TextView)findViewById(R.id.id_project_value);//开票项目
        moneyView  = (TextView)findViewById(R.id.id_money_value);//开票金额
        emailView  = (TextView)findViewById(R.id.id_email_value);//电子邮箱
        remarkView  = (TextView)findViewById(R.id.id_remark_value);//备注
        recipientView  = (TextView)findViewById(R.id.id_recipient_value);//收件人
        phoneView  = (TextView)findViewById(R.id.id_recipient_phonenum_value);//手机号码
        addressView  = (TextView)findViewById(R.id.id_recipient_address_value);//收件地址
        postcodeView  = (TextView)findViewById(R.id.id_recipient_postcode_value);//邮政编码
        recipientRemarkView  = (TextView)findViewById(R.id.id_recipient_remark_value);//备注
        courierCompanyView  = (TextView)findViewById(R.id.id_courier_company_value);//快递公司
        courierNumberView  = (TextView)findViewById(R.id.id_courier_number_value);//快递单号
    }

    private void initialize() {
        if (getIntent() != null) {
            String id = getIntent().getStringExtra("id");
            // With no extra or an empty id, no request is sent and the layout stays as inflated.
            if (id != null && !id.isEmpty()) {

                requestInvoiceDetail(id);
            }
        }
    }
    /**展示发票*/
    private void showInvoice() {
        // Receipt type "1" is electronic, so only the email and remark rows show. A value other
        // than "1" or "0" changes no layout visibility and sets no type label.
        if(invoice.getReceiptType().equals("1")){
            invoiceTypeView.setText("电子发票:");
            recipientLayout.setVisibility(View.GONE);
            expressLayout.setVisibility(View.GONE);
            electronicLayout.setVisibility(View.VISIBLE);
            emailView.setText(invoice.getEmail());
            remarkView.setText(invoice.getRemark());
        }else if(invoice.getReceiptType().equals("0")){
            invoiceTypeView.setText("纸质发票:");
            electronicLayout.setVisibility(View.GONE);
            recipientLayout.setVisibility(View.VISIBLE);
            expressLayout.setVisibility(View.VISIBLE);
            String name = invoice.getName();
            recipientView.setText(name);
            phoneView.setText(invoice.getTel());
            addressView.setText(invoice.getAddress());
            postcodeView.setText(invoice.getZipCode());
            recipientRemarkView.setText(invoice.getRemark());
            courierCompanyView.setText(invoice.getExpCompany());
            courierNumberView.setText(invoice.getExpNum());
        }

        // State codes map to labels: "1" is approved, "2" rejected and "0" pending review; any
        // other value reads as unknown.
        if(invoice.getState().equals("1")){
            invoiceStateView.setText("已通过");
        }else if(invoice.getState().equals("2")){
            invoiceStateView.setText("已拒绝");
        }else if(invoice.getState().equals("0")){
            invoiceStateView.setText("待审核");
        }else{
            invoiceStateView.setText("未知");
        }
        // A null or empty taxpayer number hides its row. The same test below labels the invoice as
        // individual rather than enterprise.
        if(invoice.getTaxPayerNum()==null||invoice.getTaxPayerNum().isEmpty()){
            taxNumberLayout.setVisibility(View.GONE);
        }else{
            taxNumberLayout.setVisibility(View.VISIBLE);
            taxpayerView.setText(invoice.getTaxPayerNum());
        }
        upValueView.setText(invoice.getReceiptName());
        // sumPrice arrives as a string and must parse as a double, for example "120.5", before
        // DateUtil.formatPrice formats it; a non-numeric value makes parseDouble throw.
        moneyView.setText(DateUtil.formatPrice(Double.parseDouble(invoice.getSumPrice())));
        projectView.setText(invoice.getProject());
        if(invoice.getTaxPayerNum()==null||invoice.getTaxPayerNum().equals("")){
            propertyView.setText("个人");
        }else{
            propertyView.setText("企业");
        }

    }
    /**
     * 获取发票详情
     * @param id 发票id
     */
    private void requestInvoiceDetail(String id){
        Map<String, String> params = new HashMap<String, String>();
        // The uid and sessionid come from the stored account and are sent along with the invoice
        // id.
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("id", id);
        // Request code 38181 ties this call to the matching branch in handleResponse.
        request(App.apiBaseUrl + "/userInfo/findInvoiceDetail", "【支付】获取开票详情", params, 38181, true, false);

    }
    @Override
    protected void handleResponse(String response, int requestCode) throws Exception {
        super.handleResponse(response, requestCode);
        dismissLoading();
        // Only responses for request code 38181 are parsed here; other codes only reach the
        // superclass handler.
        if (requestCode == 38181) {
            JSONObject jsonObject = new JSONObject(response);
            final int code = jsonObject.optInt("errcode");
            final String errmsg = jsonObject.optString("errmsg");
            if (code == 0) {
                // The whole response body, not a nested object, is mapped to InvoiceDetailsData.
                invoice = new Gson().fromJson(response, InvoiceDetailsData.class);
                // showInvoice writes to views, so it is posted to the UI thread.
                InvoiceDetailsActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        showInvoice();
                    }
                });
            } else {
                // A non-zero errcode shows the server's errmsg and leaves the detail views
                // unfilled.
                showToast(errmsg);
            }
        }
    }
    /**
     * The retry and completion callbacks both dismiss the loading indicator, as handleResponse
     * does.
     */
    @Override
    protected void onRetry(int requestCode) {
        super.onRetry(requestCode);
        dismissLoading();
    }

    @Override
    protected void onRequestDone(int requestCode) {
        super.onRequestDone(requestCode);
        dismissLoading();
    }

    /**
     * 状态栏
     */
    @Override
    public void setupStatusBar(){
        super.setupStatusBar();
        // When the dark status-bar theme cannot be applied, a fixed color value is set on the
        // status bar instead.
        if (!LoginChecker.setStatusBarDarkTheme(this,true)){
            LoginChecker.setStatusBarColor(this,1426063360);
        }
    }
}
