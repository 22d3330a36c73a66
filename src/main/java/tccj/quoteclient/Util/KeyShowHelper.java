/*
 * Holds one shared set of public boolean flags, one per key named by its field, which searchStock
 * in DataBaseUtil drives. A search first calls initKeyState(false) to clear every flag. It then
 * calls setKeyShow with each possible continuation of the typed key, which turns on the matching
 * flags. An empty key calls initKeyState(true) instead. Flags start true, setKeyShow only ever
 * moves them from false to true, and they stay set until the next initKeyState.
 */
package tccj.quoteclient.Util;

public class KeyShowHelper {
	/**
	 * Eagerly created, and the private constructor below keeps it the only instance.
	 */
	public static KeyShowHelper instance = new KeyShowHelper();

	private KeyShowHelper() {
		
	}

	/**
	 * Sets all 43 flags to the same value. Any new flag field must be added here too, or it keeps
	 * its previous state across searches.
	 */
	public void initKeyState(boolean isInit) {
		b_btn600 = isInit;
		b_btn1 = isInit;
		b_btn2 = isInit;
		b_btn3 = isInit;
		b_btn601 = isInit;
		b_btn4 = isInit;
		b_btn5 = isInit;
		b_btn6 = isInit;
		b_btn00 = isInit;
		b_btn000 = isInit;
		b_btn7 = isInit;
		b_btn8 = isInit;
		b_btn9 = isInit;
		b_btn0 = isInit;
		b_btn002 = isInit;

		b_btnQ = isInit;
		b_btnW = isInit;
		b_btnE = isInit;
		b_btnR = isInit;
		b_btnT = isInit;
		b_btnY = isInit;
		b_btnU = isInit;
		b_btnI = isInit;
		b_btnO = isInit;
		b_btnP = isInit;
		b_btnA = isInit;
		b_btnS = isInit;
		b_btnD = isInit;
		b_btnF = isInit;
		b_btnG = isInit;
		b_btnH = isInit;
		b_btnJ = isInit;
		b_btnK = isInit;
		b_btnL = isInit;
		b_btnST = isInit;
		b_btnZ = isInit;
		b_btnX = isInit;
		b_btnC = isInit;
		b_btnV = isInit;
		b_btnB = isInit;
		b_btnN = isInit;
		b_btnM = isInit;
		b_btnStar = isInit;
	}

	/**
	 * Ignores null or empty input. isInt picks which group of flags may change, and the other
	 * group is left untouched.
	 */
	public void setKeyShow(String str, boolean isInt) {
		if ((null == str || str.equals(""))) {
			return;
		}
		if (isInt) {
			// Digit flags need an exact match, so one call sets at most one of them. "0" to "9"
			// come from single characters and "600", "601", "000" and "002" from three-character
			// slices; "00" is set only by the exact string "00".
			if (b_btn0 == false) {
				if (str.equals("0")) {
					b_btn0 = true;
				}
			}

			if (b_btn600 == false) {
				if (str.equals("600")) {
					b_btn600 = true;
				}
			}

			if (b_btn1 == false) {
				if (str.equals("1")) {
					b_btn1 = true;
				}
			}

			if (b_btn2 == false) {
				if (str.equals("2")) {
					b_btn2 = true;
				}
			}

			if (b_btn3 == false) {
				if (str.equals("3")) {
					b_btn3 = true;
				}
			}

			if (b_btn601 == false) {
				if (str.equals("601")) {
					b_btn601 = true;
				}
			}

			if (b_btn4 == false) {
				if (str.equals("4")) {
					b_btn4 = true;
				}
			}

			if (b_btn5 == false) {
				if (str.equals("5")) {
					b_btn5 = true;
				}
			}

			if (b_btn6 == false) {
				if (str.equals("6")) {
					b_btn6 = true;
				}
			}

			if (b_btn00 == false) {
				if (str.equals("00")) {
					b_btn00 = true;
				}
			}

			if (b_btn000 == false) {
				if (str.equals("000")) {
					b_btn000 = true;
				}
			}

			if (b_btn7 == false) {
				if (str.equals("7")) {
					b_btn7 = true;
				}
			}

			if (b_btn8 == false) {
				if (str.equals("8")) {
					b_btn8 = true;
				}
			}

			if (b_btn9 == false) {
				if (str.equals("9")) {
					b_btn9 = true;
				}
			}

			if (b_btn002 == false) {
				if (str.equals("002")) {
					b_btn002 = true;
				}
			}

		} else {
			// Letter flags use contains, so one longer string can set several flags at once; for
			// example, "AB" sets both A and B. The check is case-sensitive, which is why
			// searchStock uppercases before calling.
			if (b_btnQ == false && str.contains("Q")) {
				b_btnQ = true;
			}
			if (b_btnW == false && str.contains("W")) {
				b_btnW = true;
			}
			if (b_btnE == false && str.contains("E")) {
				b_btnE = true;
			}
			if (b_btnR == false && str.contains("R")) {
				b_btnR = true;
			}
			if (b_btnT == false && str.contains("T")) {
				b_btnT = true;
			}
			if (b_btnY == false && str.contains("Y")) {
				b_btnY = true;
			}
			if (b_btnU == false && str.contains("U")) {
				b_btnU = true;
			}
			if (b_btnI == false && str.contains("I")) {
				b_btnI = true;
			}
			if (b_btnO == false && str.contains("O")) {
				b_btnO = true;
			}
			if (b_btnP == false && str.contains("P")) {
				b_btnP = true;
			}
			if (b_btnA == false && str.contains("A")) {
				b_btnA = true;
			}
			if (b_btnS == false && str.contains("S")) {
				b_btnS = true;
			}
			if (b_btnD == false && str.contains("D")) {
				b_btnD = true;
			}
			if (b_btnF == false && str.contains("F")) {
				b_btnF = true;
			}
			if (b_btnG == false && str.contains("G")) {
				b_btnG = true;
			}
			if (b_btnH == false && str.contains("H")) {
				b_btnH = true;
			}
			if (b_btnJ == false && str.contains("J")) {
				b_btnJ = true;
			}
			if (b_btnK == false && str.contains("K")) {
				b_btnK = true;
			}
			if (b_btnL == false && str.contains("L")) {
				b_btnL = true;
			}
			// Needs the two-character sequence "ST", so a single-letter argument can never set
			// this flag.
			if (b_btnST == false && str.contains("ST")) {
				b_btnST = true;
			}
			if (b_btnZ == false && str.contains("Z")) {
				b_btnZ = true;
			}
			if (b_btnX == false && str.contains("X")) {
				b_btnX = true;
			}
			if (b_btnC == false && str.contains("C")) {
				b_btnC = true;
			}
			if (b_btnV == false && str.contains("V")) {
				b_btnV = true;
			}
			if (b_btnB == false && str.contains("B")) {
				b_btnB = true;
			}
			if (b_btnN == false && str.contains("N")) {
				b_btnN = true;
			}
			if (b_btnM == false && str.contains("M")) {
				b_btnM = true;
			}
			if ((b_btnStar == false) && (str.contains("*"))) {
				b_btnStar = true;
			}
		}

	}

	/**
	 * Every flag starts true, the same state initKeyState(true) produces, so before any search all
	 * keys read as set.
	 */
	public boolean b_btn600 = true;
	public boolean b_btn1 = true;
	public boolean b_btn2 = true;
	public boolean b_btn3 = true;
	public boolean b_btn601 = true;

	public boolean b_btn4 = true;
	public boolean b_btn5 = true;
	public boolean b_btn6 = true;
	public boolean b_btn00 = true;
	public boolean b_btn000 = true;

	public boolean b_btn7 = true;
	public boolean b_btn8 = true;
	public boolean b_btn9 = true;
	public boolean b_btn0 = true;
	public boolean b_btn002 = true;

	public boolean b_btnQ = true;
	public boolean b_btnW = true;
	public boolean b_btnE = true;
	public boolean b_btnR = true;
	public boolean b_btnT = true;
	public boolean b_btnY = true;
	public boolean b_btnU = true;
	public boolean b_btnI = true;
	public boolean b_btnO = true;
	public boolean b_btnP = true;
	public boolean b_btnA = true;
	public boolean b_btnS = true;
	public boolean b_btnD = true;
	public boolean b_btnF = true;
	public boolean b_btnG = true;
	public boolean b_btnH = true;
	public boolean b_btnJ = true;
	public boolean b_btnK = true;
	public boolean b_btnL = true;
	public boolean b_btnST = true;
	public boolean b_btnZ = true;
	public boolean b_btnX = true;
	public boolean b_btnC = true;
	public boolean b_btnV = true;
	public boolean b_btnB = true;
	public boolean b_btnN = true;
	public boolean b_btnM = true;
	public boolean b_btnStar = true;

}
