package com.pelratro.subway.ServerThread;

import com.pelratro.subway.Utils.Constants;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import com.pelratro.subway.Controllers.GetAllTechnicoUsuarioControllers;
import com.pelratro.subway.Controllers.GetAllTipoUsuario;
import com.pelratro.subway.Controllers.GetCasaMatrizController;
import com.pelratro.subway.Controllers.GetCategoryControllers;
import com.pelratro.subway.Controllers.GetComapniaController;
import com.pelratro.subway.Controllers.GetDepartmentControllers;
import com.pelratro.subway.Controllers.GetEmailLogsControllers;
import com.pelratro.subway.Controllers.GetHistoryControllers;
import com.pelratro.subway.Controllers.GetInventoryItemsControllers;
import com.pelratro.subway.Controllers.GetItemHistoryControllers;
import com.pelratro.subway.Controllers.GetMarcaController;
import com.pelratro.subway.Controllers.GetMedidaController;
import com.pelratro.subway.Controllers.GetModeloController;
import com.pelratro.subway.Controllers.GetOrderControllers;
import com.pelratro.subway.Controllers.GetOrderDetailController;
import com.pelratro.subway.Controllers.GetOrdersCountController;
import com.pelratro.subway.Controllers.GetProveedorController;
import com.pelratro.subway.Controllers.GetSubCategoryControllers;
import com.pelratro.subway.Controllers.GetSucursalesControllers;
import com.pelratro.subway.Controllers.GetUploadedFilesControllers;
import com.pelratro.subway.Controllers.GetUploadedItemImagesControllers;
import com.pelratro.subway.Controllers.GetUserTypeControllers;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.Model.CasaMatrixModel;
import com.pelratro.subway.Model.CategoryModel;
import com.pelratro.subway.Model.CompaniaModel;
import com.pelratro.subway.Model.CountModel;
import com.pelratro.subway.Model.DepartmentModel;
import com.pelratro.subway.Model.Gen_Sucursales_Model;
import com.pelratro.subway.Model.GetCountModel;
import com.pelratro.subway.Model.GetEmailLogModel;
import com.pelratro.subway.Model.GetHistoryModel;
import com.pelratro.subway.Model.GetOrdersCountModel;
import com.pelratro.subway.Model.GetRequestResponseModel;
import com.pelratro.subway.Model.InsertItemModel;
import com.pelratro.subway.Model.InsertItemResponseModel;
import com.pelratro.subway.Model.InsertRequestModel;
import com.pelratro.subway.Model.InsertResponseModel;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.Model.InventoryItemModel;
import com.pelratro.subway.Model.ItemHistoryModel;
import com.pelratro.subway.Model.MarcaModel;
import com.pelratro.subway.Model.MedidaModel;
import com.pelratro.subway.Model.ModeloModel;
import com.pelratro.subway.Model.ModifyItemModel;
import com.pelratro.subway.Model.OrderDetailModel;
import com.pelratro.subway.Model.OrderModel;
import com.pelratro.subway.Model.ProveedorModel;
import com.pelratro.subway.Model.RequestModel;
import com.pelratro.subway.Model.SubCategoryModel;
import com.pelratro.subway.Model.TipoUsuario;
import com.pelratro.subway.Model.UploadedFiles_Model;
import com.pelratro.subway.Model.UploadedItemImages_Model;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.Model.UserType;
import com.pelratro.subway.Sisman;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ConnectToServer extends AsyncTask<String,Object,Object> {

    private ConnectionListener connectionListener;
    private String methodName,progressText;
    private Context context;
    private ProgressDialog dialog;
    private Bitmap bitmap;

    public ConnectToServer(Context context, String methodName, ConnectionListener connectionListener, String progressText) {
        this.context=context;
        this.methodName=methodName;
        this.connectionListener=connectionListener;
        this.progressText=progressText;
    }
    public ConnectToServer(Context context, String methodName, ConnectionListener connectionListener, String progressText,Bitmap bitmap) {
        this.context=context;
        this.methodName=methodName;
        this.connectionListener=connectionListener;
        this.progressText=progressText;
        this.bitmap=bitmap;

    }
    @Override
    protected Object doInBackground(String... strings) {

        Object object = null;
        try {
            if (hasConnection()){
                String response = callServer(strings);
                object = parseResponseData(response);
            }else{
                object = "Internet";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(progressText.length()>0) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(progressText);
            dialog.show();
        }
    }

    @Override
    protected void onPostExecute(Object responseData) {
        if(progressText.length()>0) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e){}
        }

        if (responseData!=null) {
            try {
                if (((String)responseData).equalsIgnoreCase("Internet")) {
                    connectionListener.onFailedToConnectInternet(new Exception(), methodName);
                }
            } catch (Exception e) {
                // any non-String result is a parsed response
                connectionListener.onResponse(responseData, methodName);
            }
        }
        else{
            connectionListener.onError(new Exception(),methodName);
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled call gets no onPostExecute, so its progress dialog is closed here.
        if(progressText.length()>0) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e){}
        }
    }

    private Object parseResponseData(String response) {
        Object object = null;
        JSONArray jsonArray;
        JSONObject jsonObject;
        try {
            switch (methodName)
            {
                case "ValidateLogin":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                object = Sisman.getGsonObject().fromJson(jsonObject.toString(),UserModel.class);
                            }
                        }
                    }
                    break;
                case "Get_Request_29_2_2020":
                    object = new GetRequestResponseModel();
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetRequestResponseModel)object).addRequestModels(Sisman.getGsonObject().fromJson(jsonObject.toString(),RequestModel.class));
                            }
                        }
                    }
                    break;
                case "GetCount":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetCountModel();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetCountModel)object).addCountModels(Sisman.getGsonObject().fromJson(jsonObject.toString(), CountModel.class));
                            }
                        }
                    }
                    break;
                case "UpdateRecords_Details_Request":
                    object=null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=new Boolean(true);
                    }
                    break;
                case "UpdateFirm_Rating_Request_ID":
                    object=null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=new Boolean(true);
                    }
                    break;
                case "Insertar_ubicaci\u00f3n_de_usuario":
                    object=null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=new Boolean(true);
                    }
                    break;
                case "Get_Request_Sol_Historico_Solicitudes":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetHistoryControllers();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetHistoryControllers)object).addGetHistoryModels(Sisman.getGsonObject().fromJson(jsonObject.toString(), GetHistoryModel.class));
                            }
                        }
                    }
                break;
                case "Insert_Request_Sol_Historico_Solicitudes":
                    object = false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                    break;
                case "AcceptOrders":
                case "RejectOrders":
                case "Ingresar_Submit_Order_siscar":
                case "Delivered_Orders":
                    object = false;
                    if(response!=null && response.contains("Updated successfully")){
                        object=true;
                    }
                    break;
                case "uploadfile":
                case "uploadSignature":
                case "RegisterSessionLog":
                    object = false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                    break;
                case "uploadItemImage":
                    object = false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                    break;
                case "uploadaudioios":
                case "uploadaudio":
                    object = false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                    else
                        object = false;
                    break;
                case "Get_Uploaded_Files":
                    object = null;
                    if(response!=null){
                        object = new GetUploadedFilesControllers();
                        if(!response.equalsIgnoreCase("invalid")){
                            jsonArray = new JSONArray(response);
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    ((GetUploadedFilesControllers)object).addUploadedFile(Sisman.getGsonObject().fromJson(jsonObject.toString(), UploadedFiles_Model.class));
                                }
                            }
                        }
                    }
                    break;
                case "Get_All_Items_Siscar_With_Search":
                case "Get_All_Items":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetInventoryItemsControllers();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetInventoryItemsControllers)object).addInventoryModel(Sisman.getGsonObject().fromJson(jsonObject.toString(), InventoryItemModel.class));
                            }
                        }
                    }
                    break;
                case "Get_General_Gen_Sucursales":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetSucursalesControllers();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetSucursalesControllers)object).addGenSucursaleModel(Sisman.getGsonObject().fromJson(jsonObject.toString(), Gen_Sucursales_Model.class));
                            }
                        }
                    }
                    break;
                case "GetRepairs_by_item":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetItemHistoryControllers();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetItemHistoryControllers)object).addItemHistoryModel(Sisman.getGsonObject().fromJson(jsonObject.toString(), ItemHistoryModel.class));
                            }
                        }
                    }
                    break;
                case "Inserta_Sol_Solicitud_Servicio":
                    object = new InsertResponseModel();
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        jsonObject = new JSONObject(response);
                        object = Sisman.getGsonObject().fromJson(jsonObject.toString(), InsertResponseModel.class);
                    }
                    break;
                case "GetCategory":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetCategoryControllers();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetCategoryControllers)object).addCategoryModels(Sisman.getGsonObject().fromJson(jsonObject.toString(),CategoryModel.class));
                            }
                        }
                    }
                    break;
                case "GetItemsSubCategory_03_03_2020":
                case "GetItemsSubCategory":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetSubCategoryControllers();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                SubCategoryModel subCategoryModel = Sisman.getGsonObject().fromJson(jsonObject.toString(),SubCategoryModel.class);
                                ((GetSubCategoryControllers)object).addSubCategoryModels(subCategoryModel.Codigo_Categoria,subCategoryModel);
                            }
                        }
                    }
                    break;
                case "GetAllTipoUsuarioTecnico":
                case "GetAllTipoUsuarioAll":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetAllTechnicoUsuarioControllers();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetAllTechnicoUsuarioControllers)object).setTechnicoUsuario(Sisman.getGsonObject().fromJson(jsonObject.toString(),UserModel.class));
                            }
                        }
                    }
                    break;
                case "GetSolicitudPrioridad":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetAllTipoUsuario();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetAllTipoUsuario)object).setTipoUsuarios(Sisman.getGsonObject().fromJson(jsonObject.toString(),TipoUsuario.class));
                            }
                        }
                    }
                    break;
                case "Actualiza_Asignacion":
                    object=false;
                    if(response!=null && !response.equalsIgnoreCase("0")){
                        object=new Boolean(true);
                    }
                    break;
                case "Get_General_Gen_Parametros_Generales":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new IntialModel();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                object = Sisman.getGsonObject().fromJson(jsonObject.toString(),IntialModel.class);
                            }
                        }
                    }
                    break;
                case "GetItemsBrands":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetMarcaController();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetMarcaController)object).setMarcamodels(Sisman.getGsonObject().fromJson(jsonObject.toString(),MarcaModel.class));
                            }
                        }
                    }
                    break;
                case "GetItemsMeasurements":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetMedidaController();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetMedidaController)object).setMedidamodels(Sisman.getGsonObject().fromJson(jsonObject.toString(),MedidaModel.class));
                            }
                        }
                    }
                    break;
                case "Get_General_Gen_Companias":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetComapniaController();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetComapniaController)object).setCompaniamodels(Sisman.getGsonObject().fromJson(jsonObject.toString(),CompaniaModel.class));
                            }
                        }
                    }
                    break;
                case "GetItemsProviders":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetProveedorController();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetProveedorController)object).setProveedorModels(Sisman.getGsonObject().fromJson(jsonObject.toString(),ProveedorModel.class));
                            }
                        }
                    }
                    break;
                case "GetItemsMatrixHouse":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetCasaMatrizController();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetCasaMatrizController)object).setCasaMatrixModel(Sisman.getGsonObject().fromJson(jsonObject.toString(), CasaMatrixModel.class));
                            }
                        }
                    }
                    break;
                case "GetItemsModels":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object = new GetModeloController();
                        jsonArray = new JSONArray(response);
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject = jsonArray.getJSONObject(i);
                                ((GetModeloController)object).setModeloModel(Sisman.getGsonObject().fromJson(jsonObject.toString(),ModeloModel.class));
                            }
                        }
                    }
                    break;
                case "Get_Uploaded_Item_Images":
                    object = null;
                    if(response!=null){
                        object = new GetUploadedItemImagesControllers();
                        if(!response.equalsIgnoreCase("invalid")){
                            jsonArray = new JSONArray(response);
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    ((GetUploadedItemImagesControllers)object).addUploadedFile(Sisman.getGsonObject().fromJson(jsonObject.toString(), UploadedItemImages_Model.class));
                                }
                            }
                        }
                    }
                    break;
                case "InsertItems":
                    object = new InsertItemResponseModel();
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        jsonObject = new JSONObject(response);
                        object = Sisman.getGsonObject().fromJson(jsonObject.toString(), InsertItemResponseModel.class);
                    }
                    break;

                case "CierreCaso":
                    object = false;
                    if(response!=null && !response.equalsIgnoreCase("0")){
                        object=true;
                    }
                    break;
                case "Inserta_Categoria":
                    object=false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                break;
                case "Inserta_SubCategoria":
                    object=false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                    break;
                case "Modifica_Articulo":
                    object = new InsertItemResponseModel();
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        jsonObject = new JSONObject(response);
                        object = Sisman.getGsonObject().fromJson(jsonObject.toString(), InsertItemResponseModel.class);
                    }
                    break;
                case "Cancelar":
                    object=false;
                    if(response!=null && !response.equalsIgnoreCase("0")){
                        object=true;
                    }
                    break;
                 case "Get_Tipo_Usuario":
                     object = null;
                     if(response!=null && !response.equalsIgnoreCase("invalid")){
                         object = new GetUserTypeControllers();
                         jsonArray = new JSONArray(response);
                         if(jsonArray.length()>0){
                             for(int i=0;i<jsonArray.length();i++){
                                 jsonObject = jsonArray.getJSONObject(i);
                                 ((GetUserTypeControllers)object).setUserType(Sisman.getGsonObject().fromJson(jsonObject.toString(), UserType.class));
                             }
                         }
                     }
                     break;
                case "Inserta_Usuario":
                    object=false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                    break;
                case "Modifica_Usuario":
                    object=false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                    break;
                case "ActualizarSucursal":
                    object=false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                    break;
                case "Inserta_Sucursal":
                    object=false;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        object=true;
                    }
                    break;
                case "CountTotalRequest":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        try {
                            jsonArray = new JSONArray(response);
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    object = jsonObject.get("totalRequest");
                                }
                            }
                        } catch (JSONException e) {
                            object = 0;
                        }
                    }
                    break;
                case "CountTotalItems":
                    object = null;
                    if(response!=null && !response.equalsIgnoreCase("invalid")){
                        try {
                            jsonArray = new JSONArray(response);
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    object = jsonObject.get("totalRequest");
                                }
                            }
                        } catch (JSONException e) {
                            object = 0;
                        }
                    }

                    break;
                case "Get_Email_Logs":
                    object = null;
                    if(response!=null){
                        object = new GetEmailLogsControllers();
                        if(!response.equalsIgnoreCase("invalid")){
                            jsonArray = new JSONArray(response);
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    ((GetEmailLogsControllers)object).addEmailLogsModel(Sisman.getGsonObject().fromJson(jsonObject.toString(), GetEmailLogModel.class));
                                }
                            }
                        }
                    }
                    break;
                case "GetItemsDepartments":
                    object = null;
                    if(response!=null){
                        object = new GetDepartmentControllers();
                        if(!response.equalsIgnoreCase("invalid")){
                            jsonArray = new JSONArray(response);
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    ((GetDepartmentControllers)object).addDepartmentModels(Sisman.getGsonObject().fromJson(jsonObject.toString(), DepartmentModel.class));
                                }
                            }
                        }
                    }
                    break;
                case "GetOrders":
                    object = null;
                    if(response!=null){
                        object = new GetOrderControllers();
                        if(!response.equalsIgnoreCase("invalid")){
                            jsonArray = new JSONArray(response);
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    ((GetOrderControllers)object).addOrderModel(Sisman.getGsonObject().fromJson(jsonObject.toString(), OrderModel.class));
                                }
                            }
                        }
                    }
                    break;
                case "Actualiza_Pasa_Estado_by_Status":
                    object=false;
                    if(response!=null && !response.equalsIgnoreCase("1")){
                        object=true;
                    }
                    break;
                case "GetCountOrders":
                    object = null;
                    if(response!=null){
                        object = new GetOrdersCountController();
                        if(!response.equalsIgnoreCase("invalid")){
                            jsonArray = new JSONArray(response);
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    ((GetOrdersCountController)object).addGetOrderCountModel(Sisman.getGsonObject().fromJson(jsonObject.toString(), GetOrdersCountModel.class));
                                }
                            }
                        }
                    }
                    break;
                case "GetOrderDetails":
                    object = null;
                    if(response!=null){
                        object = new GetOrderDetailController();
                        if(!response.equalsIgnoreCase("invalid")){
                            jsonArray = new JSONArray(response);
                            if(jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    ((GetOrderDetailController)object).addOrderDetailModel(Sisman.getGsonObject().fromJson(jsonObject.toString(), OrderDetailModel.class));
                                }
                            }
                        }
                    }
                    break;
                default:
                    object = null;
            }

        }catch (JSONException e){
            // malformed JSON keeps whatever was built so far
            return object;
        }catch (Exception e){
            object = null;
        }
        return object;
    }

    private String callServer(String[] strings) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        Object requestObject = getOutputSoapObject(strings);
        envelope.setOutputSoapObject(requestObject);

        setSerializeObject(envelope);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.WEBSERVICE_URL);
        String SOAP_ACTION = "http://tempuri.org/"+methodName;
        androidHttpTransport.call(SOAP_ACTION, envelope);
        return envelope.getResponse().toString();
    }



    private void setSerializeObject(SoapSerializationEnvelope envelope) {
        switch (methodName){
            case "uploadfile":
            case "uploadSignature":
            case "uploadaudio":
            case "uploadItemImage":
                new MarshalBase64().register(envelope);
                break;
        }
    }

    private Object getOutputSoapObject(String[] strings) {
        Object object = new SoapObject("http://tempuri.org/", methodName);
        switch (methodName){
            case "ValidateLogin":
                ((SoapObject)object).addProperty("username",strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("password",strings.length>1?strings[1]:"");
                break;
            case "Get_Request_29_2_2020":
                ((SoapObject)object).addProperty("Request_ID",strings.length>5?strings[5]:"");
                ((SoapObject)object).addProperty("Status",strings.length>1?strings[1]:"");
                ((SoapObject)object).addProperty("Branch",strings.length>3?strings[3]:"0");
                ((SoapObject)object).addProperty("User",strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("Size","");
                ((SoapObject)object).addProperty("Year",strings.length>4?strings[4]:"");
                ((SoapObject)object).addProperty("Month",strings.length>2?strings[2]:"");
                ((SoapObject)object).addProperty("Category",strings.length>6?strings[6]:"");
                ((SoapObject)object).addProperty("Type_Request","");
                ((SoapObject)object).addProperty("Top","");
                break;
            case "GetCount":
                ((SoapObject)object).addProperty("username",strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("codigo_sucursal",strings.length>1?strings[1]:"");
                ((SoapObject)object).addProperty("Year",strings.length>2?strings[2]:"0");
                ((SoapObject)object).addProperty("Month",strings.length>3?strings[3]:"0");
                break;
            case "UpdateRecords_Details_Request":
                ((SoapObject)object).addProperty("username",strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("password",strings.length>1?strings[1]:"");
                ((SoapObject)object).addProperty("Codigo_Solicitud",strings.length>2?strings[2]:"");
                ((SoapObject)object).addProperty("Diagnostico",strings.length>3?strings[3]:"");
                ((SoapObject)object).addProperty("Solucion",strings.length>4?strings[4]:"");
                ((SoapObject)object).addProperty("Sugerencia",strings.length>5?strings[5]:"");
                ((SoapObject)object).addProperty("rcbHoraInicio",strings.length>6?strings[6]:"");
                ((SoapObject)object).addProperty("rcbHoraFin",strings.length>7?strings[7]:"");
                ((SoapObject)object).addProperty("repuesto",strings.length>8?strings[8]:"");
                ((SoapObject)object).addProperty("Estado",strings.length>9?strings[9]:"");
                ((SoapObject)object).addProperty("Sucursal",strings.length>10?strings[10]:"");
                ((SoapObject)object).addProperty("Area",strings.length>11?strings[11]:"");
                ((SoapObject)object).addProperty("Equipo",strings.length>12?strings[12]:"");
                ((SoapObject)object).addProperty("TecnicoAsginado",strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("FirmadoPor",strings.length>14?strings[14]:"");
                ((SoapObject)object).addProperty("Calificacion",strings.length>13?strings[13]:"");
                break;
            case "Insertar_ubicaci\u00f3n_de_usuario":
                ((SoapObject)object).addProperty("userid",strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("user",strings.length>1?strings[1]:"");
                ((SoapObject)object).addProperty("lat",strings.length>2?strings[2]:"");
                ((SoapObject)object).addProperty("lon",strings.length>3?strings[3]:"");
                break;
            case "Get_Request_Sol_Historico_Solicitudes":
                ((SoapObject)object).addProperty("Code_Historical","");
                ((SoapObject)object).addProperty("Code_Status","");
                ((SoapObject)object).addProperty("Code_Request",strings.length>0?strings[0]:"");
                break;
            case "Insert_Request_Sol_Historico_Solicitudes":
                ((SoapObject)object).addProperty("Codigo_Historico",strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("Codigo_Estado",strings.length>1?strings[1]:"");
                ((SoapObject)object).addProperty("Codigo_Solicitud",strings.length>2?strings[2]:"");
                ((SoapObject)object).addProperty("Fecha",strings.length>3?strings[3]:"");
                ((SoapObject)object).addProperty("Hora",strings.length>4?strings[4]:"");
                ((SoapObject)object).addProperty("Descripcion",strings.length>5?strings[5]:"");
                ((SoapObject)object).addProperty("Usuario",strings.length>6?strings[6]:"");
                ((SoapObject)object).addProperty("Sucursal",strings.length>7?strings[7]:"");
                break;
            case "uploadfile":
                if(strings.length>1) {
                    Bitmap bmp = BitmapFactory.decodeFile(strings[0] + strings[1]);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                    byte[] data = bos.toByteArray();
                    ((SoapObject)object).addProperty("uploaded",data);
                    ((SoapObject)object).addProperty("caption",strings[1]);
                    ((SoapObject)object).addProperty("UserId",strings[2]);
                    ((SoapObject)object).addProperty("Codigo_Solicitud",strings[3]);
                }
                break;
            case "uploadSignature":
                if(bitmap!=null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                    byte[] data = bos.toByteArray();
                    ((SoapObject)object).addProperty("uploaded",data);
                    ((SoapObject)object).addProperty("caption",strings[1]);
                    ((SoapObject)object).addProperty("UserId",strings[2]);
                    ((SoapObject)object).addProperty("Codigo_Solicitud",strings[3]);
                }
                break;
            case "uploadItemImage":
                if(strings.length>1) {
                    Bitmap bmp = BitmapFactory.decodeFile(strings[0] + strings[1]);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                    byte[] data = bos.toByteArray();
                    ((SoapObject)object).addProperty("uploaded",data);
                    ((SoapObject)object).addProperty("caption",strings[1]);
                    ((SoapObject)object).addProperty("UserId",strings[2]);
                    ((SoapObject)object).addProperty("Codigo_Articulo",strings[3]);
                    ((SoapObject)object).addProperty("isPrimary",strings[4]);
                }
                break;
            case "uploadaudio":
                if(strings.length>1) {
                    File audioFile = new File(strings[0] + strings[1]);
                    if (audioFile.exists()) {
                        byte[] bytesArray = convertFileToByteArray(audioFile);
                        ((SoapObject)object).addProperty("uploaded",bytesArray);
                        ((SoapObject)object).addProperty("caption",strings[1]);
                        ((SoapObject)object).addProperty("UserId",strings[2]);
                        ((SoapObject)object).addProperty("Codigo_Solicitud",strings[3]);
                    }
                }
                break;
            case "uploadaudioios":
                if(strings.length>1) {
                    File audioFile = new File(strings[0] + strings[1]);
                    if (audioFile.exists()) {
                        byte[] bytesArray = convertFileToByteArray(audioFile);
                        String Base64String = Base64.encodeToString(bytesArray, Base64.DEFAULT);
                        ((SoapObject)object).addProperty("uploaded",Base64String);
                        ((SoapObject)object).addProperty("caption",strings[1]);
                        ((SoapObject)object).addProperty("UserId",strings[2]);
                        ((SoapObject)object).addProperty("Codigo_Solicitud",strings[3]);
                    }
                }
                break;
            case "Get_Uploaded_Files":
                ((SoapObject)object).addProperty("Request_ID",strings.length>0?strings[0]:"");
                break;
            case "Get_All_Items":
                ((SoapObject)object).addProperty("intialId",strings.length>0?strings[0]:"0");
                ((SoapObject)object).addProperty("pageCount",strings.length>1?strings[1]:"10");
                ((SoapObject)object).addProperty("codigo_Sucursal",strings.length>3?strings[3]:"");
                ((SoapObject)object).addProperty("Codigo_Categoria",strings.length>4?strings[4]:"");
                ((SoapObject)object).addProperty("Codigo_SubCategoria",strings.length>5?strings[5]:"");
                ((SoapObject)object).addProperty("itemId",strings.length>2?strings[2]:"0");
                ((SoapObject)object).addProperty("NumeroParte",strings.length>6?strings[6]:"");
                break;
            case "Get_All_Items_Siscar_With_Search":
                ((SoapObject)object).addProperty("intialId",strings.length>0?strings[0]:"0");
                ((SoapObject)object).addProperty("pageCount",strings.length>1?strings[1]:"10");
                ((SoapObject)object).addProperty("codigo_Sucursal",strings.length>3?strings[3]:"");
                ((SoapObject)object).addProperty("Codigo_Categoria",strings.length>4?strings[4]:"");
                ((SoapObject)object).addProperty("Codigo_SubCategoria",strings.length>5?strings[5]:"");
                ((SoapObject)object).addProperty("itemId",strings.length>2?strings[2]:"0");
                ((SoapObject)object).addProperty("NumeroParte",strings.length>6?strings[6]:"");
                ((SoapObject)object).addProperty("txtsearch",strings.length>7?strings[7]:"");
                break;
            case "Get_General_Gen_Sucursales":
                ((SoapObject)object).addProperty("id",strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("branch_code",strings.length>1?strings[1]:"");
                break;
            case "GetRepairs_by_item":
                ((SoapObject)object).addProperty("NumeroSerie",strings.length>0?strings[0]:"");
                break;
            case "Inserta_Sol_Solicitud_Servicio":
                InsertRequestModel insertRequestModel = Sisman.getGsonObject().fromJson(strings[0],InsertRequestModel.class);
                ((SoapObject)object).addProperty("Sucursal", insertRequestModel.Sucursal);
                ((SoapObject)object).addProperty("Codigo_Sucursal", insertRequestModel.Codigo_Sucursal);
                ((SoapObject)object).addProperty("Fecha_Solicitud", insertRequestModel.Fecha_Solicitud);
                ((SoapObject)object).addProperty("NumeroParte", insertRequestModel.Equipo_que_Reporta);
                ((SoapObject)object).addProperty("Observacion_del_problema", insertRequestModel.Observacion_del_problema);
                ((SoapObject)object).addProperty("Person_que_Reporta", insertRequestModel.Person_que_Reporta);
                ((SoapObject)object).addProperty("Codigo_Estado", insertRequestModel.Codigo_Estado);
                ((SoapObject)object).addProperty("Tipo_Solicitud", insertRequestModel.Tipo_Solicitud);
                ((SoapObject)object).addProperty("Codigo_Categoria", insertRequestModel.Codigo_Categoria);
                ((SoapObject)object).addProperty("Codigo_Sub_Categoria", insertRequestModel.Codigo_Sub_Categoria);
                ((SoapObject)object).addProperty("Usuario", insertRequestModel.Person_que_Reporta);
                ((SoapObject)object).addProperty("Area", insertRequestModel.Codigo_Categoria);
                ((SoapObject)object).addProperty("Equipo", insertRequestModel.Equipo_que_Reporta);
                break;
            case "GetCategory":
                ((SoapObject)object).addProperty("Category_id", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("Nombre_Departamento", strings.length>1?strings[1]:"");
                break;
            case "GetItemsSubCategory":
                ((SoapObject)object).addProperty("Category_id", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("SubCategory_id", strings.length>1?strings[1]:"");
                ((SoapObject)object).addProperty("Codigo_Sucursal", strings.length>2?strings[2]:"");
                break;
            case "GetItemsSubCategory_03_03_2020":
                ((SoapObject)object).addProperty("Category_id", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("SubCategory_id", strings.length>1?strings[1]:"");
                ((SoapObject)object).addProperty("Codigo_Sucursal", strings.length>2?strings[2]:"");
                ((SoapObject)object).addProperty("itemType", strings.length>3?strings[3]:"1");
                break;
            case "CountTotalRequest":
                ((SoapObject)object).addProperty("estado", "1");
                ((SoapObject)object).addProperty("Person", "");
                break;
            case "CountTotalItems":
                ((SoapObject)object).addProperty("Codigo_Sucursal", "");
                break;
            case "Actualiza_Asignacion":
                ((SoapObject)object).addProperty("Codigo_Solicitud", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("TecnicoAsginado", strings.length>1?strings[1]:"");
                ((SoapObject)object).addProperty("Fecha_Revision", strings.length>2?strings[2]:"");
                ((SoapObject)object).addProperty("HoraInicio", strings.length>3?strings[3]:"");
                ((SoapObject)object).addProperty("HoraFinal", strings.length>4?strings[4]:"");
                ((SoapObject)object).addProperty("Prioridad", strings.length>5?strings[5]:"");
                ((SoapObject)object).addProperty("Sucursal", strings.length>6?strings[6]:"");
                ((SoapObject)object).addProperty("Estado", strings.length>7?strings[7]:"");
                ((SoapObject)object).addProperty("area", strings.length>8?strings[8]:"");
                ((SoapObject)object).addProperty("equipo", strings.length>9?strings[9]:"");
                ((SoapObject)object).addProperty("Mensaje", strings.length>10?strings[10]:"");
                ((SoapObject)object).addProperty("observacion", strings.length>11?strings[11]:"");
                break;
            case "Get_General_Gen_Parametros_Generales":
                ((SoapObject)object).addProperty("id", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("user_code", strings.length>1?strings[1]:"");
                break;
            case "GetItemsBrands":
                ((SoapObject)object).addProperty("Id", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("Code_Brand", strings.length>1?strings[1]:"");
                break;
            case "GetItemsMeasurements":
                ((SoapObject)object).addProperty("Id", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("Code_Measure", strings.length>1?strings[1]:"");
                break;
            case "Get_General_Gen_Companias":
                ((SoapObject)object).addProperty("Id", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("caompany_code", strings.length>1?strings[1]:"");
                break;
            case "GetItemsProviders":
                ((SoapObject)object).addProperty("Id", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("Code_Provider", strings.length>1?strings[1]:"");
                break;
            case "GetItemsMatrixHouse":
                ((SoapObject)object).addProperty("id", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("Codigo_CasaMatriz", strings.length>1?strings[1]:"");
                break;
            case "GetItemsModels":
                ((SoapObject)object).addProperty("Id", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("Code_Model", strings.length>1?strings[1]:"");
                break;
            case "InsertItems":
                InsertItemModel insertItemModel = Sisman.getGsonObject().fromJson(strings[0],InsertItemModel.class);
                ((SoapObject)object).addProperty("article_code", "");
                ((SoapObject)object).addProperty("category_code", insertItemModel.category_code);
                ((SoapObject)object).addProperty("subCategory_code", insertItemModel.subCategory_code);
                ((SoapObject)object).addProperty("branch_code", insertItemModel.branch_code);
                ((SoapObject)object).addProperty("brand_code", insertItemModel.brand_code);
                ((SoapObject)object).addProperty("company_code", insertItemModel.company_code);
                ((SoapObject)object).addProperty("description", insertItemModel.description);
                ((SoapObject)object).addProperty("short_description", insertItemModel.short_description);
                ((SoapObject)object).addProperty("price", insertItemModel.price);
                ((SoapObject)object).addProperty("cost", insertItemModel.cost);
                ((SoapObject)object).addProperty("due_date", insertItemModel.due_date);
                ((SoapObject)object).addProperty("entry_date", insertItemModel.entry_date);
                ((SoapObject)object).addProperty("user_code", insertItemModel.user_code);
                ((SoapObject)object).addProperty("comentary", insertItemModel.comentary);
                ((SoapObject)object).addProperty("partNumber", insertItemModel.partNumber);
                ((SoapObject)object).addProperty("used", insertItemModel.used);
                ((SoapObject)object).addProperty("rebuild", insertItemModel.rebuild);
                ((SoapObject)object).addProperty("devolution", insertItemModel.devolution);
                ((SoapObject)object).addProperty("original", insertItemModel.original);
                ((SoapObject)object).addProperty("generic", insertItemModel.generic);
                ((SoapObject)object).addProperty("Location_code", insertItemModel.Location_code);
                ((SoapObject)object).addProperty("codigo_bodega", insertItemModel.codigo_bodega);
                ((SoapObject)object).addProperty("shelf_code", insertItemModel.shelf_code);
                ((SoapObject)object).addProperty("model_code", insertItemModel.model_code);
                ((SoapObject)object).addProperty("measure_code", insertItemModel.measure_code);
                ((SoapObject)object).addProperty("matrixHouse_code", insertItemModel.matrixHouse_code);
                ((SoapObject)object).addProperty("date_ult_act", insertItemModel.date_ult_act);
                ((SoapObject)object).addProperty("provider_code", insertItemModel.provider_code);
                ((SoapObject)object).addProperty("active_number", insertItemModel.active_number);
                ((SoapObject)object).addProperty("depreciation", insertItemModel.depreciation);
                ((SoapObject)object).addProperty("document_route", insertItemModel.document_route);
                ((SoapObject)object).addProperty("image", insertItemModel.image);
                ((SoapObject)object).addProperty("article_type", insertItemModel.article_type);
                ((SoapObject)object).addProperty("franke_code", insertItemModel.franke_code);
                ((SoapObject)object).addProperty("description_esp", insertItemModel.description_esp);
                ((SoapObject)object).addProperty("description_ing", insertItemModel.description_ing);
                ((SoapObject)object).addProperty("invoice", insertItemModel.invoice);
                ((SoapObject)object).addProperty("percentage", insertItemModel.percentage);
                ((SoapObject)object).addProperty("otherCharacteristics", insertItemModel.otherCharacteristics);
                ((SoapObject)object).addProperty("Document_number", insertItemModel.Document_number);
                ((SoapObject)object).addProperty("MinInStock", insertItemModel.MinInStock);
                ((SoapObject)object).addProperty("usefulLifeInMonth", insertItemModel.usefulLifeInMonth);
                ((SoapObject)object).addProperty("serialNumber", insertItemModel.serialNumber);
                ((SoapObject)object).addProperty("Active", insertItemModel.Active);
                ((SoapObject)object).addProperty("OEM_item", insertItemModel.OEM_item);
                ((SoapObject)object).addProperty("ordering", insertItemModel.ordering);
                break;
            case "CierreCaso":
                ((SoapObject)object).addProperty("NumeroSerie", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("FacturaMonto", strings.length>1?strings[1]:"");
                ((SoapObject)object).addProperty("Detalle", strings.length>2?strings[2]:"");
                ((SoapObject)object).addProperty("fechaCierre", strings.length>3?strings[3]:"");
                ((SoapObject)object).addProperty("Codigo_Solicitud", strings.length>4?strings[4]:"");
                ((SoapObject)object).addProperty("PersonaCierra", strings.length>5?strings[5]:"");
                ((SoapObject)object).addProperty("estado", strings.length>6?strings[6]:"");
                ((SoapObject)object).addProperty("sucursal", strings.length>7?strings[7]:"");
                ((SoapObject)object).addProperty("area", strings.length>8?strings[8]:"");
                ((SoapObject)object).addProperty("equipo", strings.length>9?strings[9]:"");
                ((SoapObject)object).addProperty("observacion", strings.length>10?strings[10]:"");
                ((SoapObject)object).addProperty("diagnostico", strings.length>11?strings[11]:"");
                ((SoapObject)object).addProperty("Calificacion", strings.length>12?strings[12]:"");
                break;
            case "Inserta_Categoria":
                ((SoapObject)object).addProperty("Descripcion", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("correo", strings.length>1?strings[1]:"");
                ((SoapObject)object).addProperty("tipo", strings.length>2?strings[2]:"");
                break;
            case "Inserta_SubCategoria":
                ((SoapObject)object).addProperty("Codigo_Categoria", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("Descripcion", strings.length>1?strings[1]:"");
                ((SoapObject)object).addProperty("codificacion", strings.length>2?strings[2]:"");
                break;
            case "Modifica_Articulo":
                ModifyItemModel modifyItemModel = Sisman.getGsonObject().fromJson(strings[0], ModifyItemModel.class);
                ((SoapObject)object).addProperty("vli_Codigo_Articulo", modifyItemModel.vli_Codigo_Articulo);
                ((SoapObject)object).addProperty("vli_Codigo_Categoria",  modifyItemModel.vli_Codigo_Categoria);
                ((SoapObject)object).addProperty("vli_Codigo_SubCategoria",  modifyItemModel.vli_Codigo_SubCategoria);
                ((SoapObject)object).addProperty("vli_Codigo_Sucursal",  modifyItemModel.vli_Codigo_Sucursal);
                ((SoapObject)object).addProperty("vli_Codigo_Marca",  modifyItemModel.vli_Codigo_Marca);
                ((SoapObject)object).addProperty("vli_Codigo_Compania",  modifyItemModel.vli_Codigo_Compania);
                ((SoapObject)object).addProperty("vls_Descripcion",  modifyItemModel.vls_Descripcion);
                ((SoapObject)object).addProperty("vls_Desc_Corta",  modifyItemModel.vls_Desc_Corta);
                ((SoapObject)object).addProperty("vli_Precio",  modifyItemModel.vli_Precio);
                ((SoapObject)object).addProperty("vli_Costo",  modifyItemModel.vli_Costo);
                ((SoapObject)object).addProperty("vld_Fecha_Vencimiento",  modifyItemModel.vld_Fecha_Vencimiento);
                ((SoapObject)object).addProperty("vld_Fecha_Ingreso",  modifyItemModel.vld_Fecha_Ingreso);
                ((SoapObject)object).addProperty("vls_Usuario_Ingresa",  modifyItemModel.vls_Usuario_Ingresa);
                ((SoapObject)object).addProperty("vls_Comentario",  modifyItemModel.vls_Comentario);
                ((SoapObject)object).addProperty("vli_NumeroParte",  modifyItemModel.vli_NumeroParte);
                ((SoapObject)object).addProperty("vlb_Usado",  modifyItemModel.vlb_Usado);
                ((SoapObject)object).addProperty("vlb_Reconstruido",  modifyItemModel.vlb_Reconstruido);
                ((SoapObject)object).addProperty("vlb_Devolucion",  modifyItemModel.vlb_Devolucion);
                ((SoapObject)object).addProperty("vli_Codigo_Ubicacion",  modifyItemModel.vli_Codigo_Ubicacion);
                ((SoapObject)object).addProperty("vli_Codigo_Bodega",  modifyItemModel.vli_Codigo_Bodega);
                ((SoapObject)object).addProperty("vli_Codigo_Estante",  modifyItemModel.vli_Codigo_Estante);
                ((SoapObject)object).addProperty("vli_Original",  modifyItemModel.vli_Original);
                ((SoapObject)object).addProperty("vli_Generico",  modifyItemModel.vli_Generico);
                ((SoapObject)object).addProperty("vli_Codigo_Modelo",  modifyItemModel.vli_Codigo_Modelo);
                ((SoapObject)object).addProperty("vli_Codigo_Medida",  modifyItemModel.vli_Codigo_Medida);
                ((SoapObject)object).addProperty("vli_Codigo_CasaMatriz",  modifyItemModel.vli_Codigo_CasaMatriz);
                ((SoapObject)object).addProperty("vls_Imagen",  modifyItemModel.vls_Imagen);
                ((SoapObject)object).addProperty("Tipo_Articulo",  modifyItemModel.Tipo_Articulo);
                ((SoapObject)object).addProperty("Numero_Activo",  modifyItemModel.Numero_Activo);
                ((SoapObject)object).addProperty("Descripcion_Ing",  modifyItemModel.Descripcion_Ing);
                ((SoapObject)object).addProperty("Descripcion_Esp",  modifyItemModel.Descripcion_Esp);
                ((SoapObject)object).addProperty("vli_Codigo_proveedor",  modifyItemModel.vli_Codigo_proveedor);
                ((SoapObject)object).addProperty("vli_Depreciacion",  modifyItemModel.vli_Depreciacion);
                ((SoapObject)object).addProperty("vli_Numero_Serie",  modifyItemModel.vli_Numero_Serie);
                break;
            case "Cancelar":
                ((SoapObject)object).addProperty("PersonaCierra", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("FechaCierre", strings.length>1?strings[1]:"");
                ((SoapObject)object).addProperty("Codigo_Solicitud", strings.length>2?strings[2]:"");
                ((SoapObject)object).addProperty("pusuario", strings.length>3?strings[3]:"");
                ((SoapObject)object).addProperty("Sucursal", strings.length>4?strings[4]:"");
                ((SoapObject)object).addProperty("Sugerencia", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("FechaCancela", strings.length>1?strings[1]:"");
                ((SoapObject)object).addProperty("PersonaCancela", strings.length>3?strings[3]:"");
                ((SoapObject)object).addProperty("Estado", strings.length>5?strings[5]:"");
                ((SoapObject)object).addProperty("area", strings.length>6?strings[6]:"");
                ((SoapObject)object).addProperty("equipo", strings.length>7?strings[7]:"");
                ((SoapObject)object).addProperty("Detalle", strings.length>8?strings[8]:"");
                break;
            case "Get_Tipo_Usuario":
                ((SoapObject)object).addProperty("Codigo_Type_User", strings.length>0?strings[0]:"");
                break;
            case "Modifica_Usuario":
                ((SoapObject)object).addProperty("Id", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("Cedula", strings.length>1?strings[1]:"");
                ((SoapObject)object).addProperty("Nombre", strings.length>2?strings[2]:"");
                ((SoapObject)object).addProperty("Apellido1", strings.length>3?strings[3]:"");
                ((SoapObject)object).addProperty("Activo", strings.length>4?strings[4]:"");
                ((SoapObject)object).addProperty("Codigo_Tipo_Usuario", strings.length>5?strings[5]:"");
                ((SoapObject)object).addProperty("pass", strings.length>6?strings[6]:"");
                ((SoapObject)object).addProperty("correo", strings.length>7?strings[7]:"");
                break;
            case "Inserta_Usuario":
                ((SoapObject)object).addProperty("Cedula", strings.length>1?strings[1]:"");
                ((SoapObject)object).addProperty("Nombre", strings.length>2?strings[2]:"");
                ((SoapObject)object).addProperty("Apellido1", strings.length>3?strings[3]:"");
                ((SoapObject)object).addProperty("Activo", strings.length>4?strings[4]:"");
                ((SoapObject)object).addProperty("Codigo_Tipo_Usuario", strings.length>5?strings[5]:"");
                ((SoapObject)object).addProperty("clave", strings.length>6?strings[6]:"");
                ((SoapObject)object).addProperty("email", strings.length>7?strings[7]:"");
                break;
            case "ActualizarSucursal":
                ((SoapObject)object).addProperty("Id", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("Codigo_Sucursal", strings.length>1?strings[1]:"");
                ((SoapObject)object).addProperty("Descripcion", strings.length>2?strings[2]:"");
                ((SoapObject)object).addProperty("Desc_Corta", strings.length>3?strings[3]:"");
                ((SoapObject)object).addProperty("PresupuestoAnual", strings.length>4?strings[4]:"");
                ((SoapObject)object).addProperty("Email", strings.length>5?strings[5]:"");
                ((SoapObject)object).addProperty("Status", "");
                ((SoapObject)object).addProperty("Telefono1", "");
                ((SoapObject)object).addProperty("Telefono2", "");
                ((SoapObject)object).addProperty("Telefono3", "");
                ((SoapObject)object).addProperty("Telefono4", "");
                ((SoapObject)object).addProperty("Fax", "");
                break;
            case "Inserta_Sucursal":
                ((SoapObject)object).addProperty("Codigo_Sucursal", strings.length>1?strings[1]:"");
                ((SoapObject)object).addProperty("Descripcion", strings.length>2?strings[2]:"");
                ((SoapObject)object).addProperty("Desc_Corta", strings.length>3?strings[3]:"");
                ((SoapObject)object).addProperty("PresupuestoAnual", strings.length>4?strings[4]:"");
                ((SoapObject)object).addProperty("Email", strings.length>5?strings[5]:"");
                break;
            case "Get_Uploaded_Item_Images":
                ((SoapObject)object).addProperty("Codigo_Articulo", strings.length>0?strings[0]:"");
                break;
            case "Get_Email_Logs":
                ((SoapObject)object).addProperty("Codigo_Solicitud", strings.length>0?strings[0]:"");
                break;
            case "GetItemsDepartments":
                ((SoapObject)object).addProperty("id", strings.length>0?strings[0]:"");
                ((SoapObject)object).addProperty("Codigo_Departamento", strings.length>1?strings[1]:"");
                break;
            case "UpdateFirm_Rating_Request_ID":
                ((SoapObject)object).addProperty("Codigo_Solicitud", strings[0]);
                ((SoapObject)object).addProperty("FirmadoPor", strings[1]);
                ((SoapObject)object).addProperty("Calificacion", strings[2]);
                ((SoapObject)object).addProperty("Rating_comment", strings[3]);
                ((SoapObject)object).addProperty("QR_scanreview_techinician_token", strings[4]);
                ((SoapObject)object).addProperty("status", strings[5]);
                ((SoapObject)object).addProperty("sucursal", strings[6]);
                ((SoapObject)object).addProperty("area", strings[7]);
                ((SoapObject)object).addProperty("equipo", strings[8]);
                ((SoapObject)object).addProperty("fechaCierre", strings[9]);
                ((SoapObject)object).addProperty("observacion", strings[10]);
                ((SoapObject)object).addProperty("diagnostico", strings[11]);
                ((SoapObject)object).addProperty("facturaMonto", strings[12]);
                ((SoapObject)object).addProperty("NumeroSerie", strings[13]);
                ((SoapObject)object).addProperty("detalle", strings[14]);
                break;
            case "Ingresar_Submit_Order_siscar":
                ((SoapObject)object).addProperty("ID_request", strings[0]);
                ((SoapObject)object).addProperty("id_Articulo", strings[1]);
                ((SoapObject)object).addProperty("NameUser", strings[2]);
                ((SoapObject)object).addProperty("Asociado", strings[3]);
                ((SoapObject)object).addProperty("FechaOrden", strings[4]);
                ((SoapObject)object).addProperty("detallePedidoComment", strings[5]);
                ((SoapObject)object).addProperty("ID_Brach", strings[6]);
                ((SoapObject)object).addProperty("Detail_Items_Array", strings[7]);
                ((SoapObject)object).addProperty("Precio", strings[8]);
                break;
            case "GetOrders":
                ((SoapObject)object).addProperty("cod_sucursal", strings[1]);
                ((SoapObject)object).addProperty("cod_orden", "");
                ((SoapObject)object).addProperty("numero_boleta", "");
                ((SoapObject)object).addProperty("Agno", "");
                ((SoapObject)object).addProperty("Mes", "");
                ((SoapObject)object).addProperty("SoloPendientes", "");
                ((SoapObject)object).addProperty("verParciales", "");
                ((SoapObject)object).addProperty("NombreUtensilio", "");
                ((SoapObject)object).addProperty("Persona_Asignada_Entrega", strings[3]);
                ((SoapObject)object).addProperty("verVistoBueno", "");
                ((SoapObject)object).addProperty("estado", strings[2]);
                break;
            case "Actualiza_Pasa_Estado_by_Status":
                ((SoapObject)object).addProperty("Codigo_Solicitud", strings[0]);
                ((SoapObject)object).addProperty("Estado", strings[1]);
                break;
            case "GetCountOrders":
                ((SoapObject)object).addProperty("username", "");
                ((SoapObject)object).addProperty("codigo_sucursal", strings[0]);
                ((SoapObject)object).addProperty("Year", "");
                ((SoapObject)object).addProperty("Month", "");
                ((SoapObject)object).addProperty("Status", "");
                break;
            case "GetOrderDetails":
                ((SoapObject)object).addProperty("id_Orden", strings[0]);
                ((SoapObject)object).addProperty("codigo_sucursal", strings[1]);
                break;
            case "AcceptOrders":
                ((SoapObject)object).addProperty("Codigo_Solicitud", strings[0]);
                break;
            case "RejectOrders":
                ((SoapObject)object).addProperty("Codigo_Solicitud", strings[0]);
                break;
            case "Delivered_Orders":
                ((SoapObject)object).addProperty("Codigo_Solicitud", strings[0]);
                ((SoapObject)object).addProperty("numero_boleta", strings[1]);
                ((SoapObject)object).addProperty("comment", strings[2]);
                break;
            case "RegisterSessionLog":
                String versionName = "";
                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    versionName = "" + pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                ((SoapObject)object).addProperty("user", strings[0]);
                ((SoapObject)object).addProperty("branchCode", strings[1]);
                ((SoapObject)object).addProperty("userType", strings[2]);
                ((SoapObject)object).addProperty("From_Device", Build.MODEL +" " + "Android " + versionName);
                break;
        }
        return object;
    }

    private byte[] convertFileToByteArray(File f)
    {
        byte[] byteArray = null;
        try (InputStream inputStream = new FileInputStream(f))
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int bytesRead = 0;

            while ((bytesRead = inputStream.read(b)) != -1)
            {
                bos.write(b, 0, bytesRead);
            }

            byteArray = bos.toByteArray();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return byteArray;
    }

    public boolean hasConnection(){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        return false;
    }
}
