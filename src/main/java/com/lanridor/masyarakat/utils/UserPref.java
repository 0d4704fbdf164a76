/*
 * Stores the registration profile and other app state as strings and booleans in the private
 * SharedPreferences file "registration", through static accessors that each reopen the file and
 * write with commit(). The profile-carrying setRegistered overloads write every field in one
 * commit and reset "verified" and "locked" to false. getMagicID reads nama, noKtp and alamat back
 * out and hashes their concatenation with SHA-1 into lowercase hex, so its result depends on what
 * those setters stored. A missing key reads back as null, "" or false, depending on the getter.
 */
package com.lanridor.masyarakat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UserPref {
	/**
	 * Every accessor opens this same file, so a key written by one method is visible to all the
	 * others that read it.
	 */
	private static final String PREF = "registration";

	/**
	 * This is the only overload that also stores coordinates, as strings under "lat" and "long".
	 * It sets verified and locked to false even when set is true, so a re-registration drops any
	 * earlier verification until setVerified runs again.
	 */
	public static void setRegistered(Context context, boolean set, String ktp, String gcmid, String gcmtoken, String nama, String hp, String kota, String kotastr, String alamat, String imei , String lati, String longi) {
		SharedPreferences preferences = context.getSharedPreferences(
		PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("registered", set);
		editor.putString("noKtp", ktp);
		editor.putString("gcmId", gcmid);
		editor.putString("gcmToken", gcmtoken);
		editor.putString("noHp", hp);
		editor.putString("nama", nama);
		editor.putString("alamat", alamat);
		editor.putString("kota", kota);
		editor.putString("kotaString", kotastr);
		editor.putString("imei", imei);
		editor.putString("lat", lati);
		editor.putString("long", longi);
		editor.putBoolean("verified",false);
		editor.putBoolean("locked",false);
		// commit() writes synchronously on the calling thread before returning.
		editor.commit();
	}
	
	/**
	 * Same as the overload above, but it leaves "lat" and "long" untouched, so previously stored
	 * coordinates survive a re-registration done through this form.
	 */
	public static void setRegistered(Context context, boolean set, String ktp, String gcmid, String gcmtoken, String nama, String hp, String kota, String kotastr, String alamat, String imei) {
		SharedPreferences preferences = context.getSharedPreferences(
		PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("registered", set);
		editor.putString("noKtp", ktp);
		editor.putString("gcmId", gcmid);
		editor.putString("gcmToken", gcmtoken);
		editor.putString("noHp", hp);
		editor.putString("nama", nama);
		editor.putString("alamat", alamat);
		editor.putString("kota", kota);
		editor.putString("kotaString", kotastr);
		editor.putString("imei", imei);
		editor.putBoolean("verified", false);
		editor.putBoolean("locked", false);

		editor.commit();
	}
	
	/**
	 * Writes only "registered" and "verified"; "locked" and all profile strings keep their values.
	 * For example, setRegistered(ctx, false) still leaves noKtp readable through getNoKtp.
	 */
	public static void setRegistered(Context context, boolean set) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("registered", set);
		editor.putBoolean("verified",false);
		editor.commit();
	}


	/**
	 * Stores the bantuanTerkirim flag, which getHelpTerkirimStatus reads back as false if it was
	 * never set.
	 */
	public static void setHelpTerkirimStatus(Context context, boolean set)	{
		SharedPreferences preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("bantuanTerkirim", set);
		editor.commit();
	}

	/**
	 * Stores the JSON text as given, without parsing it; getHelpJSONDaftarKantor returns it
	 * unchanged, or null if nothing was stored.
	 */
	public static void setHelpJSONDaftarKantor(Context context, String json)	{
		SharedPreferences preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("bantuanJsonKantor", json);
		editor.commit();
	}

	/**
	 * Returns null until setReferral has stored a non-null value.
	 */
	public static String getReferral(Context context)	{
		SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		return prefs.getString("nrp_referral", null);
	}

	/**
	 * The return type is a boxed Boolean but is never null here, because getBoolean supplies false
	 * for a missing key.
	 */
	public static Boolean hasReferral(Context context)	{
		SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		return prefs.getBoolean("has_referral", false);
	}

	/**
	 * Writes the value and the has_referral flag in one commit. Android treats putString with a
	 * null value as a removal, so setReferral(ctx, null) leaves getReferral returning null while
	 * hasReferral returns true.
	 */
	public static void setReferral(Context context, String nrp)	{
		SharedPreferences preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("nrp_referral", nrp);
		editor.putBoolean("has_referral", true);
		editor.commit();
	}

	public static String getHelpJSONDaftarKantor(Context context)	{
		SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		return prefs.getString("bantuanJsonKantor", null);
	}

	public static boolean getHelpTerkirimStatus(Context context)	{
		SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		return prefs.getBoolean("bantuanTerkirim", false);
	}

	public static boolean getRegistered(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		return prefs.getBoolean("registered", false);
	}

	/**
	 * Only setVerified writes true here, and only the setRegistered overloads write false.
	 */
	public static boolean getVerified(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
		PREF, Context.MODE_PRIVATE);
		return prefs.getBoolean("verified", false);
	}
	
	public static boolean getLogged(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
		PREF, Context.MODE_PRIVATE);
		return prefs.getBoolean("logged", false);
	}

	/**
	 * Only ever writes true; nothing in this class writes false to "logged", so once set it stays
	 * true.
	 */
	public static void setLogged(Context context){
		SharedPreferences preferences = context.getSharedPreferences(
		PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("logged", true);
		editor.commit();
	}

	public static void setVerified(Context context){
		SharedPreferences preferences = context.getSharedPreferences(
		PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("verified", true);
		editor.commit();
	}
	
	/**
	 * This "locked" key lives in the "registration" file and is separate from LockingPref's "lock"
	 * key in the "LOCKED" file.
	 */
	public static boolean getLocked(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
		PREF, Context.MODE_PRIVATE);
		return prefs.getBoolean("locked", false);
	}

	public static void setLocked(Context context, boolean set){
		SharedPreferences preferences = context.getSharedPreferences(
				PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("locked", set);
		editor.commit();
	}
	
	/**
	 * Returns null when no KTP number has been stored.
	 */
	public static String getNoKtp(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
		PREF, Context.MODE_PRIVATE);
		return prefs.getString("noKtp", null);
	}
	/**
	 * Defaults to "" rather than null, unlike getKota, which reads the separate "kota" key and
	 * defaults to null.
	 */
	public static String getKotaString(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
				PREF, Context.MODE_PRIVATE);
		return prefs.getString("kotaString", "");
	}

	public static void setEstimated(Context context, String val) {
		SharedPreferences preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("estimated",val);
		edit.commit();
	}

	/**
	 * Counts are stored as strings, so an unset value reads back as "" rather than "0"; code that
	 * parses it as a number has to handle the empty case.
	 */
	public static String getJumlahChat(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		return prefs.getString("jumlahChat", "");
	}

	public static void setJumlahChat(Context context, String val) {
		SharedPreferences preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("jumlahChat",val);
		edit.commit();
	}


	/**
	 * Uses a key separate from jumlahChat, with the same "" default.
	 */
	public static String getJumlahChatDiterima(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		return prefs.getString("jumlahChatDiterima", "");
	}

	public static void setJumlahChatDiterima(Context context, String val) {
		SharedPreferences preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("jumlahChatDiterima",val);
		edit.commit();
	}

	/**
	 * Overwrites only noKtp, which also changes what getMagicID returns, because that hash
	 * includes noKtp.
	 */
	public static void setNoKTP(Context context, String val) {
		SharedPreferences preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("noKtp",val);
		edit.commit();
	}

	/**
	 * Overwrites only noHp; getNoHp returns null until this or a setRegistered overload has run.
	 */
	public static void setNoHp(Context context, String val) {
		SharedPreferences preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("noHp",val);
		edit.commit();
	}

	public static String getEstimated(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		return prefs.getString("estimated", "");
	}
	
	/**
	 * Returns null when no name has been stored.
	 */
	public static String getNama(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
		PREF, Context.MODE_PRIVATE);
		return prefs.getString("nama", null);
	}
	
	public static String getNoHp(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
		PREF, Context.MODE_PRIVATE);
		return prefs.getString("noHp", null);
	}
	
	/**
	 * Reads the same "gcmId" key that setGCMId and the profile-carrying setRegistered overloads
	 * write.
	 */
	public static String getGcmId(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
		PREF, Context.MODE_PRIVATE);
		return prefs.getString("gcmId", null);
	}

	public static String getGcmToken(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
				PREF, Context.MODE_PRIVATE);
		return prefs.getString("gcmToken", null);
	}
	
	public static String getAlamat(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
		PREF, Context.MODE_PRIVATE);
		return prefs.getString("alamat", null);
	}

	/**
	 * Coordinates are kept as strings and read back as null when unset. Only the longest
	 * setRegistered overload and setLatitude/setLongitude write them.
	 */
	public static String getLatitude(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
				PREF, Context.MODE_PRIVATE);
		return prefs.getString("lat", null);
	}

	public static void setLatitude(Context context, String latitude){
		SharedPreferences preferences = context.getSharedPreferences(
				PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("lat", latitude);
		editor.commit();
	}

	public static void setLongitude(Context context, String longitude){
		SharedPreferences preferences = context.getSharedPreferences(
				PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("long", longitude);
		editor.commit();
	}

	public static String getLongitude(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
				PREF, Context.MODE_PRIVATE);
		return prefs.getString("long", null);
	}

	/**
	 * Returns null unless a profile-carrying setRegistered overload has stored an imei.
	 */
	public static String getImei(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
		PREF, Context.MODE_PRIVATE);
		return prefs.getString("imei", null);
	}
	public static String getKota(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
		PREF, Context.MODE_PRIVATE);
		return prefs.getString("kota", null);
	}
	
	/**
	 * Hashes nama + noKtp + alamat. String concatenation turns a missing value into the text
	 * "null", so with nama unset, noKtp "123" and alamat "A" the hashed input is "null123A". The
	 * result changes whenever any of those three keys changes.
	 */
	public static String getMagicID(Context context) throws Exception {
		//SHA1(nama + noKtp + alamat)
		String nama = getNama(context);
		String noKtp = getNoKtp(context);
		String alamat = getAlamat(context);

		String magic= nama + noKtp + alamat;

		return SHA1(magic);
	}
	
	/**
	 * Turns each byte into two lowercase hex digits, high nibble first. For example, for byte
	 * 0x3F, (b >>> 4) & 0x0F = 3 gives '3', then b & 0x0F = 15 gives 'a' + 5 = 'f', so the output
	 * is "3f". The & 0x0F mask drops sign-extended bits, so byte -1 becomes "ff".
	 */
	private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data)        {
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;

            // The body runs exactly twice per byte: the check two_halfs++ < 1 is true after the
            // first pass (0 < 1) and false after the second (1 < 1).
            do        {
                buf.append(((0 <= halfbyte) && (halfbyte <= 9)) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

	/**
	 * Returns the 20-byte SHA-1 digest of text as 40 lowercase hex characters.
	 */
	public static String SHA1(String text)
            throws NoSuchAlgorithmException, UnsupportedEncodingException  {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        // For text within ISO-8859-1, each char becomes one byte, which is why text.length()
        // serves as the byte count passed to update.
        md.update(text.getBytes("iso-8859-1"), 0, text.length());
        byte[] sha1hash = md.digest();
        return convertToHex(sha1hash);
    }

	/**
	 * Stores a path string under ktp_path_temp; the argument order here is (value, context),
	 * reversed from most setters in this class.
	 */
	public static void setKTPPhotoPicture(String ktp, Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ktp_path_temp", ktp);
		editor.commit();
	}

	/**
	 * The caller supplies the value returned when no path has been stored.
	 */
	public static String getKTPPhotoPicture(Context context, String def) {
		SharedPreferences prefs = context.getSharedPreferences(
				PREF, Context.MODE_PRIVATE);
		return prefs.getString("ktp_path_temp", def);
	}

	/**
	 * Writes the same gcmId key that setRegistered writes, overwriting it; the argument order is
	 * (value, context).
	 */
	public static void setGCMId(String regid, Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("gcmId", regid);
		editor.commit();
	}

	/**
	 * Stores the ImageKet string, which getImageKet reads back as "" when unset.
	 */
	public static void setImageKet(Context context, String img){
		SharedPreferences preferences = context.getSharedPreferences(
				PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ImageKet", img);
		editor.commit();
	}
	public static  String getImageKet(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
				PREF, Context.MODE_PRIVATE);
		return prefs.getString("ImageKet", "");
	}

	/**
	 * Stores the Ket string, which getKet reads back as "" when unset.
	 */
	public static void setKet(Context context, String ket){
		SharedPreferences preferences = context.getSharedPreferences(
				PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("Ket", ket);
		editor.commit();
	}
	public static  String getKet(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
				PREF, Context.MODE_PRIVATE);
		return prefs.getString("Ket", "");
	}
}
