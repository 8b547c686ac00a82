/*
 * Gathers app-wide constants: a check against the device's Android API level, server URLs, remote
 * operation names, screen identifiers, request status codes with their display labels, and keys
 * for stored user and branch values. Every URL except HELP_URL is built by appending a path to
 * BASE_URL, so changing the base moves all of those endpoints together. All fields are static
 * finals, set once when the class is first loaded, and no field depends on another field's state
 * later on.
 */
package com.pelratro.subway.Utils;

import android.os.Build;

public class Constants {

    /**
     * The comparison is inclusive. On a device at API 29, isAtLeastVersion(29) returns true and
     * isAtLeastVersion(30) returns false, so pass the lowest level at which a feature exists.
     */
    public static boolean isAtLeastVersion(int major) {
        return Build.VERSION.SDK_INT >= major;
    }
    // The server's address is a setting: the JVM system properties "subway.base_url" and "subway.help_url".
    public static final String BASE_URL = System.getProperty("subway.base_url", "http://203.0.113.10/") ;
    /**
     * HELP_URL is read on its own and does not follow BASE_URL. Both properties are read only
     * during class initialization, so setting either property after Constants has first been used
     * has no effect.
     */
    public static final String HELP_URL = System.getProperty("subway.help_url", "http://203.0.113.10:89/About/Index.html") ;
    public static final String METHOD_PREFIX = "http://tempuri.org/" ;
    public static final String WEBSERVICE_URL = BASE_URL + "service_mobile.asmx" ;
    public static final String  CATEGORY_IMAGES_URL = BASE_URL + "imagenes/Categories/" ;
    public static final String  INVENTORY_ITEMS_IMAGES_URL = BASE_URL+"imagenes/equipos/" ;
    /**
     * This equals BASE_URL unchanged, so any relative path joined to it resolves from the server
     * root rather than from an images folder.
     */
    public static final String  BASE_URL_ITEM_IMAGES = BASE_URL ;
    public static final String  MOBILE_UPLOADED_ITEM_IMAGES_URL = BASE_URL + "SISMAN_ITEMS_DATA/Images/" ;
    public static final String  MOBILE_UPLOADED_IMAGES_URL = BASE_URL + "SISMAN_MOBILE_STORE/Images/" ;
    public static final String  MOBILE_UPLOADED_SIGNATURE_URL = BASE_URL + "SISMAN_MOBILE_STORE/Images/DigitalSignature/" ;
    public static final String  MOBILE_UPLOADED_AUDIO_URL = BASE_URL+"SISMAN_MOBILE_STORE/Audio/" ;

    /**
     * From here to REQUEST_DATA each value is a plain name string. Renaming a field leaves its
     * value intact, but editing a value changes the name that callers pass on.
     */
    public static final String GET_REQUEST_COUNT = "CountTotalRequest" ;
    public static final String APP_PARAMS = "App_Params" ;
    public static final String GET_REQUEST =  "Get_Request_29_2_2020" ;
    public static final String GET_HISTORY =  "Get_Request_Sol_Historico_Solicitudes"  ;
    public static final String UPDATE_HISTORY = "Insert_Request_Sol_Historico_Solicitudes"  ;
    public static final String GET_COMPANIA = "Get_General_Gen_Companias" ;
    public static final String GET_GEN_SUCURSALES = "Get_General_Gen_Sucursales"  ;
    public static final String GET_USER_TYPE =  "Get_Tipo_Usuario"  ;
    public static final String INSERT_REQUEST = "Inserta_Sol_Solicitud_Servicio" ;
    public static final String GET_ORDER_DETAIL = "GetOrderDetails" ;
    public static final String REJECT_ORDERS = "RejectOrders" ;
    public static final String DELIVERED_ORDERS = "Delivered_Orders" ;
    public static final String ACCEPT_ORDERS = "AcceptOrders" ;


    /**
     * Trust the string value rather than the field name when looking up which operation is meant,
     * since the two differ here.
     */
    public static final String GET_ALL_TIPOUSUARIO = "GetSolicitudPrioridad";
    public static final String GET_ALL_TECNICOUSUARIO = "GetAllTipoUsuarioTecnico"  ;
    public static final String GET_ALL_TECNICOUSUARIO_ALL = "GetAllTipoUsuarioAll"  ;
    public static final String GET_COUNT =  "GetCount" ;
    public static final String INSERT_USER = "Inserta_Usuario" ;
    public static final String MODIFY_USER =  "Modifica_Usuario" ;
    public static final String INTIAL_LAUNCH = "Get_General_Gen_Parametros_Generales" ;
    public static final String VALIDATE_LOGIN = "ValidateLogin" ;
    public static final String INSERT_ITEM = "InsertItems" ;
    public static final String MODIFY_ITEM =  "Modifica_Articulo"  ;
    public static final String GET_ALL_ITEMS =  "Get_All_Items"  ;
    public static final String GET_ALL_ITEMS_SISCAR = "Get_All_Items_Siscar_With_Search"  ;
    public static final String GET_ORDERS =  "GetOrders" ;
    public static final String INSERT_BRANCH =   "Inserta_Sucursal" ;
    public static final String UPLOAD_ORDER =  "Ingresar_Submit_Order_siscar"  ;
    public static final String MODIFY_BRANCH =   "ActualizarSucursal" ;
    public final static String INSERT_CATEGORY = "Inserta_Categoria" ;
    public final static String GET_CATEGORY =  "GetCategory"   ;
    public final static String INSERT_SUB_CATEGORY = "Inserta_SubCategoria"   ;
    public final static String GET_SUB_CATEGORY =  "GetItemsSubCategory"  ;
    public final static String GET_SUB_CATEGORY_NEW =  "GetItemsSubCategory_03_03_2020"  ;
    public final static String GET_CASA_MATRIZ =   "GetItemsMatrixHouse"  ;

    public final static String GET_DEPARTMENTS = "GetItemsDepartments" ;
    public final static String UPLOAD_IMAGE = "uploadfile" ;
    public final static String UPDATE_DETAILS = "UpdateRecords_Details_Request" ;
    public final static String GET_UPLOADED_FILES = "Get_Uploaded_Files";
    public final static String UPLOAD_SIGNATURE = "uploadSignature" ;
    public static final String UPLOAD_FIRM_RATING = "UpdateFirm_Rating_Request_ID" ;
    /**
     * This value contains a non-ASCII letter, so the source must be compiled with the encoding it
     * was saved in, or the string's characters will change.
     */
    public static final String SEND_LOCATION = "Insertar_ubicación_de_usuario"  ;
    public static final String CANCEL_REQUEST = "Cancelar" ;
    public static final String CLOSE_REQUEST = "CierreCaso" ;
    public static final String ASSIGN_REQUEST =  "Actualiza_Asignacion" ;
    public static final String APPROVE_REQUEST="Actualiza_Pasa_Estado_by_Status"  ;
    public static final String SESSION_LOG = "RegisterSessionLog"  ;



    public static final String UPLOAD_AUDIO = "uploadaudio" ;
    public final static  String UPLOAD_ITEM_IMAGE  = "uploadItemImage"  ;

    public final static String UPLOAD_AUDIO_IOS = "uploadaudioios"  ;
    public final static String GET_ORDERS_COUNT = "GetCountOrders" ;

    public final static String GET_PROVEEDOR = "GetItemsProviders" ;
    public final static String GET_MARCA = "GetItemsBrands" ;
    public final static String GET_MODELO =  "GetItemsModels"  ;
    public final static String GET_MEDIDA = "GetItemsMeasurements"  ;
    public final static String GET_ITEMS_COUNT = "CountTotalItems"  ;
    public final static String GET_EMAIL_LOGS = "Get_Email_Logs"  ;
    public final static String GET_UPLOAD_ITEM_IMAGE = "Get_Uploaded_Item_Images" ;
    public final static String GET_ITEM_HISTORY = "GetRepairs_by_item" ;
    public final static String REQUEST_DATA = "request_data" ;

    /**
     * Screen identifiers run consecutively from 1000 to 1008, well away from the small status
     * codes below, so the two sets cannot be confused if compared as plain ints.
     */
    public final static int SCREEN_HOME = 1000 ;
    public final static int SCREEN_CALENDAR = 1001 ;
    public final static int SCREEN_INVENTORY = 1002 ;
    public final static int SCREEN_BARCODESCANNER = 1003 ;
    public final static int SCREEN_BRANCHES = 1004 ;
    public final static int SCREEN_MAPS = 1005 ;
    public final static int SCREEN_ADD_REQUEST = 1006 ;
    public final static int SCREEN_ADD_ITEM = 1007 ;
    public final static int SCREEN_AYUDA = 1008 ;


    /**
     * The status codes are not contiguous: 0, 1, 2, 4, 5, 7 and 9 are defined, while 3, 6 and 8
     * are not. Any mapping from code to label must therefore handle unknown values and cannot
     * index an array by code.
     */
    public final static int PENDING = 1 ;
    public final static int ASSIGNED = 2 ;
    public final static int ACCEPTREJECT = 0 ;
    public final static int SOLVED = 4 ;
    public final static int CLOSED = 5 ;
    public final static int CANCELED = 7 ;

    public final static int NUEVO = 9 ;

    /**
     * Each label pairs with the status code of the matching name, for example PENDING with
     * PENDING_STRING. The exception is ACCEPTREJECT, whose label is ACCEPTORREJECT.
     */
    public final static String PENDING_STRING = "Pendiente" ;
    public final static String ASSIGNED_STRING = "Asignada" ;
    public final static String ACCEPTORREJECT = "Acepted / Rejected (Sup Area)" ;
    public final static String SOLVED_STRING = "Solucionado" ;
    public final static String CLOSED_STRING = "Cerrada" ;
    public final static String CANCELED_STRING = "Cancelada" ;
    public final static String NUEVO_STRING = "Nuevo" ;

    /**
     * These are key names for stored values: login status, the user model, the language, and the
     * chosen branch's name and id. All five strings are distinct, so no two keys overwrite one
     * another.
     */
    public final static String UserLoggedIn = "User_Status" ;
    public final static String UserModel = "User_Model" ;
    public final static String SelectedLanguage = "Language" ;
    public final static String SelectedBranchName = "Branch_Name" ;
    public final static String SelectedBranchId = "Branch_Id" ;


}
