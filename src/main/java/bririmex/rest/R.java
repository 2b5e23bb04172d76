package bririmex.rest;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int DeleteButton=0x7f050007;
        public static final int ReadButton=0x7f050005;
        public static final int ReturnButton=0x7f050002;
        public static final int SaveButton=0x7f050008;
        public static final int SelectButton=0x7f050001;
        public static final int ServButton=0x7f050004;
        public static final int input_text=0x7f050003;
        public static final int returned_text=0x7f050006;
        public static final int select_text=0x7f050000;
    }
    public static final class layout {
        public static final int file_list=0x7f030000;
        public static final int main=0x7f030001;
        public static final int rest_result=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int hntSelectText=0x7f040006;
        public static final int lbCancel=0x7f04000e;
        public static final int lbDelete=0x7f040012;
        public static final int lbEnd=0x7f040014;
        public static final int lbNo=0x7f04000d;
        public static final int lbRead=0x7f040010;
        public static final int lbReturn=0x7f040013;
        public static final int lbSave=0x7f040016;
        public static final int lbSearch=0x7f040011;
        public static final int lbServ=0x7f04000f;
        public static final int lbShow=0x7f040015;
        public static final int lbYes=0x7f04000c;
        public static final int message_all_rights=0x7f040005;
        public static final int message_text1=0x7f040002;
        public static final int message_text2=0x7f040003;
        public static final int message_text3=0x7f040004;
        public static final int msgCancelConf=0x7f040024;
        public static final int msgComError=0x7f040022;
        public static final int msgError=0x7f040023;
        public static final int msgFileDelete=0x7f04001a;
        public static final int msgFileNotFound=0x7f04001d;
        public static final int msgFileReadError=0x7f04001f;
        public static final int msgFileWriteError=0x7f04001e;
        public static final int msgNoDataInputed=0x7f04001b;
        public static final int msgNoFileSelected=0x7f04001c;
        public static final int msgNoResult=0x7f040020;
        public static final int msgProperString=0x7f040027;
        public static final int msgSave=0x7f040019;
        public static final int msgSend=0x7f040018;
        public static final int msgUnknownHost=0x7f040021;
        public static final int msgUserCancel=0x7f040026;
        public static final int msgWait=0x7f040017;
        public static final int msgWaitCancel=0x7f040025;
        public static final int title=0x7f040001;
        public static final int toastDelete=0x7f040008;
        public static final int toastSave=0x7f040007;
        public static final int ttlConf=0x7f040009;
        public static final int ttlError=0x7f04000a;
        public static final int ttlWait=0x7f04000b;
    }
}
