package com.misarel.android.operatorpayment.uni;

public final class R {
	public static final class anim {
		public static final int	dialog_show_in		= 0x7f040000;
		public static final int	dialog_show_out		= 0x7f040001;

		public static final int	jconnect_droid_dialog_show_in	= 0x7f040002;
		public static final int	jconnect_droid_dialog_show_out	= 0x7f040003;
		public static final int	zsht_loading				= 0x7f040004;
	}

	public static final class color {
		public static final int	com_sina_weibo_sdk_blue					= 0x7f090000;
		public static final int	com_sina_weibo_sdk_loginview_text_color	= 0x7f090001;

		public static final int	jconnect_droid_color_atlassian_blue		= 0x7f090003;
		public static final int	jconnect_droid_color_lavender			= 0x7f090002;
		public static final int	jconnect_droid_color_title_bg			= 0x7f090004;
		public static final int	jconnect_droid_color_activity_bg		= 0x7f090005;
		public static final int	jconnect_droid_color_tabhost_bg			= 0x7f090006;
		public static final int	jconnect_droid_color_image_btn_bg		= 0x7f090007;
		public static final int	youku_video_navbar_color				= 0x7f090008;
	}

	public static final class dimen {
		public static final int	activity_horizontal_margin				= 0x7f060000;
		public static final int	activity_vertical_margin				= 0x7f060001;
		public static final int	com_sina_weibo_sdk_loginview_text_size	= 0x7f060002;
		public static final int	com_sina_weibo_sdk_loginview_padding	= 0x7f060003;
		public static final int	com_sina_weibo_sdk_loginview_padding_left	= 0x7f060004;
		public static final int	com_sina_weibo_sdk_loginview_padding_right	= 0x7f060005;
		public static final int	com_sina_weibo_sdk_loginview_padding_top	= 0x7f060006;
		public static final int	com_sina_weibo_sdk_loginview_padding_bottom	= 0x7f060007;
		public static final int	com_sina_weibo_sdk_loginview_compound_drawable_padding	= 0x7f060008;
	}

	public static final class drawable {
		public static final int	back_icon							= 0x7f020000;
		public static final int	com_sina_weibo_sdk_button_blue		= 0x7f020001;
		public static final int	com_sina_weibo_sdk_button_grey		= 0x7f020002;
		public static final int	com_sina_weibo_sdk_login_button_with_account_text	= 0x7f020003;
		public static final int	com_sina_weibo_sdk_login_button_with_frame_logo	= 0x7f020004;
		public static final int	com_sina_weibo_sdk_login_button_with_original_logo	= 0x7f020005;
		public static final int	ic_com_sina_weibo_sdk_button_blue_focused	= 0x7f02007b;
		public static final int	ic_com_sina_weibo_sdk_button_blue_normal	= 0x7f02007c;
		public static final int	ic_com_sina_weibo_sdk_button_blue_pressed	= 0x7f02007d;
		public static final int	ic_com_sina_weibo_sdk_button_grey_focused	= 0x7f02007e;
		public static final int	ic_com_sina_weibo_sdk_button_grey_normal	= 0x7f02007f;
		public static final int	ic_com_sina_weibo_sdk_button_grey_pressed	= 0x7f020080;
		public static final int	ic_com_sina_weibo_sdk_login_button_with_frame_logo_focused	= 0x7f020081;
		public static final int	ic_com_sina_weibo_sdk_login_button_with_frame_logo_normal	= 0x7f020082;
		public static final int	ic_com_sina_weibo_sdk_login_button_with_frame_logo_pressed	= 0x7f020083;
		public static final int	ic_com_sina_weibo_sdk_login_with_account_text_focused	= 0x7f020084;
		public static final int	ic_com_sina_weibo_sdk_login_with_account_text_normal	= 0x7f020085;
		public static final int	ic_com_sina_weibo_sdk_login_with_account_text_pressed	= 0x7f020086;
		public static final int	ic_com_sina_weibo_sdk_login_with_text	= 0x7f020087;
		public static final int	ic_com_sina_weibo_sdk_logo			= 0x7f020088;
		public static final int	ic_launcher							= 0x7f020089;
		public static final int	ic_menu_refresh						= 0x7f02008a;
		public static final int	icon								= 0x7f02008b;
		public static final int	icon_wdj							= 0x7f020090;
		public static final int	info								= 0x7f020091;
		public static final int	jconnect_droid_ic_audio				= 0x7f020092;
		public static final int	jconnect_droid_ic_gallery			= 0x7f020093;
		public static final int	jconnect_droid_ic_menu_attachment	= 0x7f020094;
		public static final int	jconnect_droid_ic_menu_refresh		= 0x7f020095;
		public static final int	jconnect_droid_ic_recording			= 0x7f020096;
		public static final int	jconnect_droid_main_button_shape	= 0x7f020097;
		public static final int	jconnect_droid_main_list_chat		= 0x7f020098;
		public static final int	jconnect_droid_main_list_shape		= 0x7f020099;
		public static final int	jconnect_droid_main_photo_btn_bg	= 0x7f02009a;
		public static final int	jconnect_droid_main_tab_help		= 0x7f02009b;
		public static final int	jconnect_droid_main_tab_inbox		= 0x7f02009c;
		public static final int	jconnect_droid_main_tab_send		= 0x7f02009d;
		public static final int	jconnect_droid_view_listitem_left_shape	= 0x7f02009e;
		public static final int	jconnect_droid_view_listitem_right_shape	= 0x7f02009f;
		public static final int	pop_up_box_bg						= 0x7f0200a5;
		public static final int	single_button						= 0x7f0200bc;
		public static final int	tab_button							= 0x7f0200bd;
		public static final int	tab_button1							= 0x7f0200be;
		public static final int	tab_button2							= 0x7f0200bf;
		public static final int	tencent_yuanbao						= 0x7f0200c0;
		public static final int	textview_button						= 0x7f0200c1;

		public static final int	zsht_authcode_style				= 0x7f0200c4;
		public static final int	zsht_back						= 0x7f0200c5;
		public static final int	zsht_back_pressed				= 0x7f0200c6;
		public static final int	zsht_back_style					= 0x7f0200c7;
		public static final int	zsht_button						= 0x7f0200c8;
		public static final int	zsht_button_pressed				= 0x7f0200c9;
		public static final int	zsht_button_style				= 0x7f0200ca;
		public static final int	zsht_get_authcode_button		= 0x7f0200cb;
		public static final int	zsht_get_authcode_button_enable	= 0x7f0200cc;
		public static final int	zsht_get_authcode_button_pressed	= 0x7f0200cd;
		public static final int	zsht_input						= 0x7f0200ce;
		public static final int	zsht_input_focused				= 0x7f0200cf;
		public static final int	zsht_input_style				= 0x7f0200d0;
		public static final int	zsht_keyboard_background		= 0x7f0200d1;
		public static final int	zsht_keyboard_button			= 0x7f0200d2;
		public static final int	zsht_keyboard_title				= 0x7f0200d3;
		public static final int	zsht_line						= 0x7f0200d4;
		public static final int	zsht_loading_01					= 0x7f0200d5;
		public static final int	zsht_loading_02					= 0x7f0200d6;
		public static final int	zsht_loading_03					= 0x7f0200d7;
		public static final int	zsht_loading_04					= 0x7f0200d8;
		public static final int	zsht_loading_05					= 0x7f0200d9;
		public static final int	zsht_loading_06					= 0x7f0200da;
		public static final int	zsht_loading_07					= 0x7f0200db;
		public static final int	zsht_loading_logo				= 0x7f0200dc;
		public static final int	zsht_order_message				= 0x7f0200dd;
		public static final int	zsht_pp_logo					= 0x7f0200de;
		public static final int	zsht_success					= 0x7f0200df;
		public static final int	zsht_title						= 0x7f0200e0;
		public static final int	zsht_title_image				= 0x7f0200e1;
	}

	public static final class id {
		public static final int	action_settings						= 0x7f0a00c3;
		public static final int	button1								= 0x7f0a003a;
		public static final int	button2								= 0x7f0a003b;
		public static final int	feedback_text						= 0x7f0a003e;
		public static final int	jconnect_droid_contactus_send		= 0x7f0a003c;
		public static final int	jconnect_droid_contactus_inbox		= 0x7f0a003d;
		public static final int	submit_button						= 0x7f0a003f;
		public static final int	tabFirst							= 0x7f0a0044;
		public static final int	jconnect_droid_feedbackinbox_create_feedback	= 0x7f0a0040;
		public static final int	jconnect_droid_feedbackinbox_issuesummary	= 0x7f0a0041;
		public static final int	jconnect_droid_feedbackinbox_last_comment_ellipsis	= 0x7f0a0042;
		public static final int	jconnect_droid_feedbackinbox_update_date	= 0x7f0a0043;
		public static final int	tabThird							= 0x7f0a004d;
		public static final int	tabSecond							= 0x7f0a0049;
		public static final int	jconnect_droid_feedbackmain_return1	= 0x7f0a004b;
		public static final int	jconnect_droid_feedbackmain_title3	= 0x7f0a0045;
		public static final int	jconnect_droid_feedbackmain_return3	= 0x7f0a0046;
		public static final int	jconnect_droid_feedbackmain_return4	= 0x7f0a0047;
		public static final int	jconnect_droid_feedbackmain_webview1	= 0x7f0a0048;
		public static final int	jconnect_droid_feedbackmain_title1	= 0x7f0a004a;
		public static final int	jconnect_droid_feedbackmain_return2	= 0x7f0a004f;
		public static final int	jconnect_droid_feedbackmain_list2	= 0x7f0a004c;
		public static final int	jconnect_droid_feedbackmain_title2	= 0x7f0a004e;
		public static final int	jconnect_droid_feedbackmain_list1	= 0x7f0a0050;
		public static final int	jconnect_droid_feedbackmain_ItemImage	= 0x7f0a0051;
		public static final int	jconnect_droid_feedbackmain_issuesummary	= 0x7f0a0052;
		public static final int	jconnect_droid_feedbackmain_update_date	= 0x7f0a0053;
		public static final int	jconnect_droid_feedbackmain_last_comment_ellipsis	= 0x7f0a0054;

		public static final int	jconnect_droid_feedbackmain_ques_type	= 0x7f0a0055;

		public static final int	jconnect_droid_feedbacksend_title1	= 0x7f0a0056;
		public static final int	jconnect_droid_feedbacksend_return1	= 0x7f0a0057;
		public static final int	jconnect_droid_feedbacksend_send1	= 0x7f0a0058;
		public static final int	jconnect_droid_feedbacksend_type	= 0x7f0a0059;
		public static final int	jconnect_droid_feedbacksend_feedback1	= 0x7f0a005a;
		public static final int	jconnect_droid_feedbacksend_linear1	= 0x7f0a005b;
		public static final int	jconnect_droid_feedbacksend_btnImage1	= 0x7f0a005c;
		public static final int	jconnect_droid_feedbacksend_imageView1	= 0x7f0a005d;
		public static final int	jconnect_droid_feedbacksend_imageView2	= 0x7f0a005e;
		public static final int	jconnect_droid_feedbacksend_imageView3	= 0x7f0a005f;
		public static final int	jconnect_droid_feedbacksend_imageView4	= 0x7f0a0060;
		public static final int	jconnect_droid_id_new_feedback_notification	= 0x7f0a0000;

		public static final int	jconnect_droid_viewfeedback_reply_text	= 0x7f0a0061;
		public static final int	jconnect_droid_viewfeedback_reply_button	= 0x7f0a0062;
		public static final int	jconnect_droid_viewfeedback_contents	= 0x7f0a0063;
		public static final int	jconnect_droid_viewfeedback_date	= 0x7f0a0064;
		public static final int	jconnect_droid_viewfeedback_main_title1	= 0x7f0a0066;
		public static final int	jconnect_droid_viewfeedback_main_return1	= 0x7f0a0067;
		public static final int	jconnect_droid_viewfeedback_main_linearLayout1	= 0x7f0a0065;
		public static final int	jconnect_droid_viewfeedback_main_reply_text	= 0x7f0a006a;
		public static final int	jconnect_droid_viewfeedback_main_reply_button	= 0x7f0a006b;
		public static final int	jconnect_droid_viewfeedback_main_date	= 0x7f0a0071;
		public static final int	jconnect_droid_viewfeedback_main_layout1	= 0x7f0a0072;
		public static final int	jconnect_droid_viewfeedback_main_contents1	= 0x7f0a0073;
		public static final int	jconnect_droid_viewfeedback_main_contents2	= 0x7f0a0074;
		public static final int	jconnect_droid_viewfeedback_main_linearLayout2	= 0x7f0a0068;
		public static final int	jconnect_droid_viewfeedback_main_image_button	= 0x7f0a0069;
		public static final int	jconnect_droid_viewfeedback_main_linearLayout3	= 0x7f0a006c;
		public static final int	jconnect_droid_viewfeedback_main_imageView1	= 0x7f0a006d;
		public static final int	jconnect_droid_viewfeedback_main_imageView2	= 0x7f0a006e;
		public static final int	jconnect_droid_viewfeedback_main_imageView3	= 0x7f0a006f;
		public static final int	jconnect_droid_viewfeedback_main_imageView4	= 0x7f0a0070;

		public static final int	jconnect_droid_attach_image			= 0x7f0a00bf;
		public static final int	linearLayout						= 0x7f0a00be;
		public static final int	jconnect_droid_feedbackinbox_refresh	= 0x7f0a00c0;
		public static final int	jconnect_droid_attach				= 0x7f0a00c1;
		public static final int	jconnect_droid_attach_record_audio	= 0x7f0a00c2;
		
		/** 支付插件模拟器模块 支付控件Id */
		public static final int	zsht_scrollViewLayout			= 0x7f0a0092;
		public static final int	zsht_layout_agreement			= 0x7f0a00ba;
		public static final int	zsht_popViewLinearLayout		= 0x7f0a00a7;
		public static final int	zsht_keyboardLayout				= 0x7f0a00a6;
		public static final int	zsht_gv_keyboard				= 0x7f0a00a9;
		public static final int	zsht_tv_title					= 0x7f0a00a8;
		public static final int	zsht_bt_item					= 0x7f0a00aa;
		public static final int	zsht_fram_title					= 0x7f0a008e;
		public static final int	zsht_tv_bankcard_agreement_back	= 0x7f0a008f;
		public static final int	zsht_tv_bankcard_agreement_text	= 0x7f0a0090;
		public static final int	zsht_tv_bankcard_agreement		= 0x7f0a00bc;
		public static final int	zsht_bankcardLinearLayout		= 0x7f0a0091;

		public static final int	zsht_tv_checkout_counter_bankcard_back				= 0x7f0a0094;
		public static final int	zsht_tv_checkout_counter_bankcard_orderInfo			= 0x7f0a0095;
		public static final int	zsht_tv_checkout_counter_bankcard_orderAmt			= 0x7f0a0096;
		public static final int	zsht_linearLayout									= 0x7f0a0093;

		public static final int	zsht_tv_checkout_counter_bank						= 0x7f0a0097;
		public static final int	zsht_tv_checkout_counter_bankcard_number			= 0x7f0a0098;
		public static final int	zsht_bankcard_name_Layout							= 0x7f0a0099;
		public static final int	zsht_tv_checkout_counter_bankcard_name				= 0x7f0a009a;
		public static final int	zsht_bankcard_validity_Layout						= 0x7f0a009b;
		public static final int	zsht_tv_checkout_counter_bankcard_validity			= 0x7f0a009c;
		public static final int	zsht_bankcard_security_code_Layout					= 0x7f0a009d;
		public static final int	zsht_tv_checkout_counter_bankcard_security_code		= 0x7f0a009e;
		public static final int	zsht_bankcard_password_Layout						= 0x7f0a009f;
		public static final int	zsht_ed_checkout_counter_bankcard_password			= 0x7f0a00a0;
		public static final int	zsht_cb_nextAuth									= 0x7f0a00a1;
		public static final int	zsht_credit_pointout_Layout							= 0x7f0a00a3;
		public static final int	zsht_bt_checkout_counter_pay_confirm				= 0x7f0a00a2;

		public static final int	zsht_tv_pay_orderInfo				= 0x7f0a00b0;
		public static final int	zsht_tv_pay_orderAmt				= 0x7f0a00b1;
		public static final int	zsht_ed_user_message_IDnumber		= 0x7f0a00b3;
		public static final int	zsht_ed_user_message_bankcard_card_number	= 0x7f0a00b2;
		public static final int	zsht_ed_user_message_realName		= 0x7f0a00b4;
		public static final int	zsht_ed_user_message_phone_number	= 0x7f0a00b5;
		public static final int	zsht_authcodeLayout					= 0x7f0a00b6;
		public static final int	zsht_tv_user_message_authCode		= 0x7f0a00b8;
		public static final int	zsht_ed_user_message_authCode		= 0x7f0a00b9;
		public static final int	zsht_bt_user_message_getAuthCode	= 0x7f0a00b7;
		public static final int	zsht_cb_bankcard_agreement			= 0x7f0a00bb;
		public static final int	zsht_bt_user_message_confirm		= 0x7f0a00bd;
		public static final int	zsht_tv_user_message_back			= 0x7f0a00af;
		public static final int	zsht_tv_success_pointout			= 0x7f0a00ac;
		public static final int	zsht_bt_success						= 0x7f0a00ad;
		public static final int	zsht_loading_process_dialog_progressBar	= 0x7f0a00ab;
		public static final int	zsht_tv_VIP_message					= 0x7f0a00ae;

		public static final int	tv1									= 0x7f0a00a4;
		public static final int	tv2									= 0x7f0a00a5;
		public static final int	youku_video_main_return				= 0x7f0a008c;
		public static final int	youku_video_main_title				= 0x7f0a008b;
		public static final int	youku_video_main_webview			= 0x7f0a008d;
		public static final int	tab_label							= 0x7f0a008a;

	}

	public static final class layout {
		public static final int	activity_main								= 0x7f030000;
		public static final int	gsp_contact_us								= 0x7f030006;
		public static final int	jconnect_droid_contact_us					= 0x7f030007;
		public static final int	jconnect_droid_feedback						= 0x7f030008;
		public static final int	jconnect_droid_feedback_inbox				= 0x7f030009;
		public static final int	jconnect_droid_feedback_list_item			= 0x7f03000a;
		public static final int	jconnect_droid_feedback_main				= 0x7f03000b;
		public static final int	jconnect_droid_feedback_main_listitem		= 0x7f03000c;
		public static final int	jconnect_droid_feedback_main_listitem1		= 0x7f03000d;
		public static final int	jconnect_droid_feedback_send				= 0x7f03000e;

		public static final int	jconnect_droid_view_feedback				= 0x7f03000f;
		public static final int	jconnect_droid_view_feedback_list_item		= 0x7f030010;
		public static final int	jconnect_droid_view_feedback_main			= 0x7f030011;
		public static final int	jconnect_droid_view_feedback_main_listitem	= 0x7f030012;

		public static final int	tab_layout									= 0x7f030015;
		public static final int	youku_video_main							= 0x7f030016;

		public static final int	zsht_bankcard_agreement						= 0x7f030017;
		public static final int	zsht_bankcard_pay							= 0x7f030018;
		public static final int	zsht_griditems								= 0x7f030019;
		public static final int	zsht_loading_process_dialog_anim			= 0x7f03001a;
		public static final int	zsht_success_page							= 0x7f03001b;
		public static final int	zsht_user_message							= 0x7f03001c;
	}

	public static final class menu {
		public static final int	jconnect_feedback_attach			= 0x7f0c0000;
		public static final int	jconnect_feedback_inbox_menu		= 0x7f0c0001;
		public static final int	jconnect_feedback_mainmenu			= 0x7f0c0002;
		public static final int	main								= 0x7f0c0003;
	}

	public static final class string {
		public static final int	action_settings								= 0x7f07002f;
		public static final int	app_name									= 0x7f070080;
		public static final int	gsp_android_app_name						= 0x7f07002e;
		public static final int	hello_world_cn								= 0x7f070030;
		public static final int	hello_world_en								= 0x7f070031;

		// 微信分享
		public static final int	animal_app_name								= 0x7f070066;
		public static final int	animal_tip_weixin_not_install				= 0x7f070069;

		public static final int	animal_tip_timeline_not_support				= 0x7f07006a;
		public static final int	animal_tip_pay_fail_try_other_ways			= 0x7f07006b;
		public static final int	animal_tip_pay_in_process					= 0x7f07006c;
		public static final int	animal_title_pay_disable					= 0x7f07006d;
		public static final int	animal_tip_pay_change_airplane_mode			= 0x7f07006e;
		public static final int	animal_tip_check_sim_state					= 0x7f07006f;

		// button
		public static final int	animal_button_goto_airplane_setting			= 0x7f070070;
		public static final int	animal_button_disable_confirm				= 0x7f070071;
		public static final int	animal_button_ok							= 0x7f070072;
		public static final int	animal_company_name							= 0x7f070068;
		public static final int	animal_fc_tel								= 0x7f070067;

		public static final int	input_confirm_label							= 0x7f070065;

		public static final int	jconnect_droid_app_name						= 0x7f070003;
		public static final int	jconnect_droid_create_feedback				= 0x7f070004;
		public static final int	jconnect_droid_create_feedback_desc			= 0x7f070005;
		public static final int	jconnect_droid_feedback_inbox				= 0x7f070006;
		public static final int	jconnect_droid_feedback_placeholder			= 0x7f070007;
		public static final int	jconnect_droid_reply_placeholder			= 0x7f070008;
		public static final int	jconnect_droid_no_config_property			= 0x7f070009;
		public static final int	jconnect_droid_no_config_property_x			= 0x7f07000a;
		public static final int	jconnect_droid_sending_feedback				= 0x7f07000b;
		public static final int	jconnect_droid_refreshing_feedback			= 0x7f07000c;
		public static final int	jconnect_droid_feedback_sent				= 0x7f07000d;
		public static final int	jconnect_droid_feedback_sending_failed		= 0x7f07000e;
		public static final int	jconnect_droid_reply_sent					= 0x7f07000f;
		public static final int	jconnect_droid_reply_sending_failed			= 0x7f070010;
		public static final int	jconnect_droid_feedback_retrieving_failed	= 0x7f070011;
		public static final int	jconnect_droid_no_response					= 0x7f070012;
		public static final int	jconnect_droid_send							= 0x7f070013;
		public static final int	jconnect_droid_sent							= 0x7f070014;
		public static final int	jconnect_droid_me							= 0x7f070015;
		public static final int	jconnect_droid_attach						= 0x7f070016;
		public static final int	jconnect_droid_image						= 0x7f070017;
		public static final int	jconnect_droid_audio						= 0x7f070018;
		public static final int	jconnect_droid_record_feedback				= 0x7f070019;
		public static final int	jconnect_droid_finish_recording				= 0x7f07001a;
		public static final int	jconnect_droid_cancel_recording				= 0x7f07001b;
		public static final int	jconnect_droid_recording_failed				= 0x7f07001c;
		public static final int	jconnect_droid_updating_feedback_inbox		= 0x7f07001d;
		public static final int	jconnect_droid_fc							= 0x7f07001e;
		public static final int	jconnect_droid_content_tips1				= 0x7f07001f;
		public static final int	jconnect_droid_tab_help						= 0x7f070020;
		public static final int	jconnect_droid_btn_return					= 0x7f070021;
		public static final int	jconnect_droid_btn_close					= 0x7f070022;
		public static final int	jconnect_droid_send_feed_tips				= 0x7f070023;
		public static final int	jconnect_droid_chat_title					= 0x7f070024;
		public static final int	jconnect_droid_no_network_tips				= 0x7f070025;
		public static final int	jconnect_droid_question_type				= 0x7f070026;
		public static final int	jconnect_droid_upload_image_tips			= 0x7f070027;
		public static final int	jconnect_droid_del_dialog_title				= 0x7f070028;
		public static final int	jconnect_droid_del_dialog_text				= 0x7f070029;
		public static final int	jconnect_droid_del_dialog_ok				= 0x7f07002a;
		public static final int	jconnect_droid_invalid_image				= 0x7f07002b;
		public static final int	str_feedback								= 0x7f07002c;
		public static final int	str_inbox									= 0x7f07002d;

		// weibo
		public static final int	com_sina_weibo_sdk_login					= 0x7f070001;
		public static final int	com_sina_weibo_sdk_logout					= 0x7f070002;
		public static final int	com_sina_weibo_sdk_login_with_weibo_account	= 0x7f070000;

		public static final int	pay_callback_toast											= 0x7f070032;
		public static final int	check_usertoken_title										= 0x7f07003a;
		public static final int	check_usertoken_message										= 0x7f07003b;
		public static final int	check_usertoken_fail										= 0x7f07003c;
		public static final int	get_token_title												= 0x7f070033;
		public static final int	get_token_message											= 0x7f070034;
		public static final int	get_token_fail												= 0x7f070038;
		public static final int	get_user_title												= 0x7f070035;
		public static final int	get_user_message											= 0x7f070036;
		public static final int	get_user_fail												= 0x7f070039;
		public static final int	get_code_fail												= 0x7f070037;
		public static final int	get_orderid_title											= 0x7f07003d;
		public static final int	get_orderid_message											= 0x7f07003e;

		// 支付宝 快捷支付
		public static final int	alipay_confirm_install_hint 								= 0x7f070040;
		public static final int	alipay_confirm_install 										= 0x7f070041;

		// 支付宝 快捷支付
		public static final int	alipay_remote_call_failed 									= 0x7f07003f;

		public static final int	zsht_360pay													= 0x7f070045;
		// 支付插件模拟器模块 xml文件使用的字符串
		public static final int	zsht_checkout_counter										= 0x7f070047;
		public static final int	zsht_password_safe_keyboard									= 0x7f070046;
		public static final int	zsht_back													= 0x7f070048;
		public static final int	zsht_bt_get_authcode										= 0x7f070049;
		public static final int	zsht_hint_id_number_input									= 0x7f07004b;
		public static final int	zsht_id_number												= 0x7f07004c;
		public static final int	zsht_real_name												= 0x7f07004d;
		public static final int	zsht_real_name_input										= 0x7f07004e;
		public static final int	zsht_user_name												= 0x7f07004f;
		public static final int	zsht_validity												= 0x7f070050;
		public static final int	zsht_security_code											= 0x7f070051;
		public static final int	zsht_phone_number_xml										= 0x7f070052;
		public static final int	zsht_phone_input											= 0x7f070053;
		public static final int	zsht_authcode												= 0x7f070054;
		public static final int	zsht_authcode_six											= 0x7f070055;
		public static final int	zsht_bankcard_message_input									= 0x7f070056;
		public static final int	zsht_hint_bankcard_number									= 0x7f070057;
		public static final int	zsht_bankcard_number_input									= 0x7f070058;
		public static final int	zsht_pay_bankcard_number									= 0x7f070059;
		public static final int	zsht_pay_password_six										= 0x7f07005a;
		public static final int	zsht_pay_password											= 0x7f07005b;
		public static final int	zsht_hint_validity											= 0x7f07005c;
		public static final int	zsht_hint_security_code										= 0x7f07005d;
		public static final int	zsht_credit_pointout_text									= 0x7f070060;
		public static final int	zsht_usermessage_pointout_text								= 0x7f07005f;
		public static final int	zsht_pointout_title											= 0x7f07005e;
		public static final int	zsht_not_send_authcode										= 0x7f070062;
		public static final int	zsht_read_agree												= 0x7f070061;
		public static final int	zsht_support_banks											= 0x7f070063;
		public static final int	zsht_agreement_title										= 0x7f07004a;
		public static final int	zsht_agreement												= 0x7f070064;
		public static final int	zsht_pay_cancel												= 0x7f070042;
		public static final int	zsht_pay_back												= 0x7f070043;
		public static final int	zsht_ok														= 0x7f070044;

	}

	public static final class style {
		public static final int	AppBaseTheme														= 0x7f080000;
		public static final int	AppTheme															= 0x7f080001;
		public static final int	com_sina_weibo_sdk_loginview_default_style							= 0x7f080002;
		public static final int	com_sina_weibo_sdk_loginview_silver_style							= 0x7f080003;
		public static final int	jconnect																= 0x7f080004;

		public static final int	jconnect_droid															= 0x7f080005;
		public static final int	jconnect_droid_style													= 0x7f080006;

		public static final int	jconnect_droid_style_main												= 0x7f080007;
		public static final int	jconnect_droid_style_secondary											= 0x7f080008;
		public static final int	jconnect_droid_style_input_container									= 0x7f080009;
		public static final int	jconnect_droid_style_message_item										= 0x7f08000a;
		public static final int	jconnect_droid_style_header_item										= 0x7f08000b;
		public static final int	jconnect_droid_style_divider											= 0x7f08000c;
		public static final int	jconnect_droid_style_padded_divider_container							= 0x7f08000d;
		public static final int	jconnect_droid_style_light_divider										= 0x7f08000e;
		public static final int	jconnect_droid_style_main_font											= 0x7f08000f;
		public static final int	jconnect_droid_style_secondary_font										= 0x7f080010;
		public static final int	dialogWindowAnim														= 0x7f080011;
		public static final int	zsht_BackgroundScrollViewStyle											= 0x7f080012;
		public static final int	zsht_OutmostLinearLayoutStyle											= 0x7f080013;
		public static final int	zsht_TitleBackButtonStyle												= 0x7f080014;
		public static final int	zsht_TitleTextStyle														= 0x7f080015;
		public static final int	zsht_TitleImageStyle													= 0x7f080016;
		public static final int	zsht_TitleTextViewStyle													= 0x7f080017;
		public static final int	zsht_TitleStyle															= 0x7f080018;
		public static final int	zsht_TitleBackgroundStyle												= 0x7f080019;
		public static final int	zsht_InvisibleLineStyle													= 0x7f08001a;
		public static final int	zsht_TitleLayoutStyle													= 0x7f08001b;
		public static final int	zsht_TitleFramLayoutStyle												= 0x7f08001c;
		public static final int	zsht_OrderLayoutStyle													= 0x7f08001d;
		public static final int	zsht_OrderInfoTextViewStyle												= 0x7f08001e;
		public static final int	zsht_OrderInfoLineStyle													= 0x7f08001f;
		public static final int	zsht_OrderAmtTextViewStyle												= 0x7f080020;
		public static final int	zsht_InputLayoutStyle													= 0x7f080021;
		public static final int	zsht_InputTitleStyle													= 0x7f080022;
		public static final int	zsht_InputEditTextStyle													= 0x7f080023;
		public static final int	zsht_ConfirmButtonStyle													= 0x7f080024;
		public static final int	dialogAct																= 0x7f080025;

	}
}
