/*
 * Static facade that forwards each call to pjsuaJNI, turning Java objects into native addresses
 * with getCPtr and enums into their swigValue. Following pjsua's lifecycle, create and init come
 * before start, and destroy ends the stack. Every pj_str_t result is built with ownership, so its
 * native string is freed by delete() or finalization. A null pj_str_t argument becomes address 0.
 */
package org.welrivel.jni;

/**
 * The SIP stack's functions (pjsua); status results are pj_status_t, 0 for success, and
 * get_error_message tells what another value means. Strings go in and out as pj_str_t
 * (pj_str_copy). Account and call ids are the stack's own, not the database's.
 */
public class pjsua {

  /**
   * The returned wrapper owns the native copy; calling delete() when done frees it without waiting
   * for finalization.
   */
  public static pj_str_t pj_str_copy(String str) {
    return new pj_str_t(pjsuaJNI.pj_str_copy(str), true);
  }

  /**
   * Wrapped with ownership like pj_str_copy, so the message text is freed along with its wrapper;
   * read it through getPtr before deleting.
   */
  public static pj_str_t get_error_message(int status) {
    return new pj_str_t(pjsuaJNI.get_error_message(status), true);
  }

  public static int create() {
    return pjsuaJNI.create();
  }

  /** stun_server empty for none; clock_rate of the sound device in Hz */
  public static int init(pj_str_t user_agent, pj_str_t stun_server, long clock_rate) {
    // Each pj_str_t goes in both as its address and as the object. Passing the object keeps the
    // wrapper reachable, so it cannot be finalized and freed during the native call.
    return pjsuaJNI.init(pj_str_t.getCPtr(user_agent), user_agent, pj_str_t.getCPtr(stun_server), stun_server, clock_rate);
  }

  public static int start() {
    return pjsuaJNI.start();
  }

  public static int destroy() {
    return pjsuaJNI.destroy();
  }

  /** type: 1 UDP, 2 TCP, 3 TLS (AbtoPhoneCfg.SignalingTransportType) */
  public static int transport_create(int type, int port, int[] p_id) {
    // The return value is the status, so the new transport's id travels through p_id, an array the
    // caller supplies.
    return pjsuaJNI.transport_create(type, port, p_id);
  }

  /** reg_timeout 0: the account does not register; otherwise REGISTER is sent to reg_uri. */
  public static int acc_add(pj_str_t id, pj_str_t reg_uri, int reg_timeout, pj_str_t username, pj_str_t password, int[] p_acc_id) {
    // The status is returned and the new account id travels through p_acc_id; that id is the one
    // acc_del, acc_get_reg_status and acc_set_online_status2 take.
    return pjsuaJNI.acc_add(pj_str_t.getCPtr(id), id, pj_str_t.getCPtr(reg_uri), reg_uri, reg_timeout, pj_str_t.getCPtr(username), username, pj_str_t.getCPtr(password), password, p_acc_id);
  }

  public static int acc_del(int acc_id) {
    return pjsuaJNI.acc_del(acc_id);
  }

  /** SIP status of the last registration, 0 while none has ended */
  public static int acc_get_reg_status(int acc_id) {
    return pjsuaJNI.acc_get_reg_status(acc_id);
  }

  public static pj_str_t acc_get_reg_status_text(int acc_id) {
    // Owned wrapper: the status text is freed together with it, so read it through getPtr first.
    return new pj_str_t(pjsuaJNI.acc_get_reg_status_text(acc_id), true);
  }

  public static int acc_set_online_status2(int acc_id, int is_online, pjrpid_element pr) {
    // A null pr reaches the native side as address 0.
    return pjsuaJNI.acc_set_online_status2(acc_id, is_online, pjrpid_element.getCPtr(pr), pr);
  }

  public static int buddy_add(pj_str_t uri, int[] p_buddy_id) {
    // The buddy id used by buddy_find and buddy_del comes back through p_buddy_id.
    return pjsuaJNI.buddy_add(pj_str_t.getCPtr(uri), uri, p_buddy_id);
  }

  /** the buddy id, -1 if there is none with this URI */
  public static int buddy_find(pj_str_t uri) {
    return pjsuaJNI.buddy_find(pj_str_t.getCPtr(uri), uri);
  }

  public static int buddy_del(int buddy_id) {
    return pjsuaJNI.buddy_del(buddy_id);
  }

  public static int im_send(int acc_id, pj_str_t to, pj_str_t mime_type, pj_str_t content) {
    return pjsuaJNI.im_send(acc_id, pj_str_t.getCPtr(to), to, pj_str_t.getCPtr(mime_type), mime_type, pj_str_t.getCPtr(content), content);
  }

  public static int send_notify(int acc_id, pj_str_t to, pj_str_t event, pj_str_t body) {
    return pjsuaJNI.send_notify(acc_id, pj_str_t.getCPtr(to), to, pj_str_t.getCPtr(event), event, pj_str_t.getCPtr(body), body);
  }

  public static int call_make_call(int acc_id, pj_str_t dst_uri, int has_video, int[] p_call_id) {
    // has_video is passed as an int flag, and the new call id comes back through p_call_id for use
    // with the call_ functions below.
    return pjsuaJNI.call_make_call(acc_id, pj_str_t.getCPtr(dst_uri), dst_uri, has_video, p_call_id);
  }

  /** the call's invite state (SipCallSession.InvState), 0 for an unknown call */
  public static int call_get_state(int call_id) {
    return pjsuaJNI.call_get_state(call_id);
  }

  public static int call_get_last_status(int call_id) {
    return pjsuaJNI.call_get_last_status(call_id);
  }

  public static pj_str_t call_get_last_status_text(int call_id) {
    return new pj_str_t(pjsuaJNI.call_get_last_status_text(call_id), true);
  }

  public static int call_answer(int call_id, int code, int has_video) {
    // code is the SIP status sent in the answer, such as 180 for ringing or 200 to accept;
    // has_video is an int flag, as in call_make_call.
    return pjsuaJNI.call_answer(call_id, code, has_video);
  }

  public static int call_hangup(int call_id, int code) {
    return pjsuaJNI.call_hangup(call_id, code);
  }

  public static int call_set_hold(int call_id) {
    return pjsuaJNI.call_set_hold(call_id);
  }

  /** options: pjsua_call_flag values */
  public static int call_reinvite(int call_id, int options) {
    return pjsuaJNI.call_reinvite(call_id, options);
  }

  public static int call_xfer(int call_id, pj_str_t dest) {
    return pjsuaJNI.call_xfer(call_id, pj_str_t.getCPtr(dest), dest);
  }

  public static int call_dial_dtmf(int call_id, pj_str_t digits) {
    return pjsuaJNI.call_dial_dtmf(call_id, pj_str_t.getCPtr(digits), digits);
  }

  public static int call_set_vid_strm(int call_id, pjsua_call_vid_strm_op op, SWIGTYPE_p_pjsua_call_vid_strm_op_param param) {
    // op becomes its native number; for example, PJSUA_CALL_VID_STRM_START_TRANSMIT is 5. A null
    // param becomes address 0.
    return pjsuaJNI.call_set_vid_strm(call_id, op.swigValue(), SWIGTYPE_p_pjsua_call_vid_strm_op_param.getCPtr(param));
  }

  public static int call_get_rtcp_stat(int call_id, pjmedia_rtcp_stat stat) {
    // The status is returned; stat is passed both by address and as an object, like the strings.
    return pjsuaJNI.call_get_rtcp_stat(call_id, pjmedia_rtcp_stat.getCPtr(stat), stat);
  }

  public static int call_recording_start(int call_id, pj_str_t file) {
    return pjsuaJNI.call_recording_start(call_id, pj_str_t.getCPtr(file), file);
  }

  public static int call_recording_stop(int call_id) {
    return pjsuaJNI.call_recording_stop(call_id);
  }

  /** way: 1 heard locally, 2 sent to the other party, 3 both */
  public static int call_play_file(int call_id, pj_str_t file, int way) {
    return pjsuaJNI.call_play_file(call_id, pj_str_t.getCPtr(file), file, way);
  }

  public static int call_play_stop(int call_id) {
    return pjsuaJNI.call_play_stop(call_id);
  }

  public static int zrtp_sas_verified(int call_id) {
    return pjsuaJNI.zrtp_sas_verified(call_id);
  }

  public static int zrtp_sas_revoked(int call_id) {
    return pjsuaJNI.zrtp_sas_revoked(call_id);
  }

  public static int conf_adjust_tx_level(int slot, float level) {
    return pjsuaJNI.conf_adjust_tx_level(slot, level);
  }

  public static int conf_adjust_rx_level(int slot, float level) {
    return pjsuaJNI.conf_adjust_rx_level(slot, level);
  }

  public static float conf_get_tx_level(int slot) {
    return pjsuaJNI.conf_get_tx_level(slot);
  }

  public static float conf_get_rx_level(int slot) {
    return pjsuaJNI.conf_get_rx_level(slot);
  }

  /** window: the SurfaceView to draw in, null to close it; is_local 1 for the camera preview */
  public static int vid_set_android_window(int call_id, Object window, int is_local) {
    // The window goes in as a plain Object, so no type check happens on the Java side.
    return pjsuaJNI.vid_set_android_window(call_id, window, is_local);
  }

  public static int vid_switch_camera(int camera, int left) {
    return pjsuaJNI.vid_switch_camera(camera, left);
  }

  public static int vid_set_capturer_rotation(int call_id, int rotation) {
    return pjsuaJNI.vid_set_capturer_rotation(call_id, rotation);
  }

  public static int vid_set_preview_rotation(int call_id, int rotation) {
    return pjsuaJNI.vid_set_preview_rotation(call_id, rotation);
  }

  /** addresses of native SRTP protect/unprotect functions, 0 for none */
  public static int set_media_protection_callback(long protect_callback, long unprotect_callback) {
    return pjsuaJNI.set_media_protection_callback(protect_callback, unprotect_callback);
  }
}
