package me.lorvinia.AnimatedMenu;

public class Character
{

    private char c;

    /**
     * 
     * @param chr
     *            The unicode character as a hexadecimal code (must be in the
     *            Basic Multilingual Plane)
     */
    public Character(String chr)
    {
	try {
	    // Parses hexadecimal, e.g. "41" gives 'A'; on bad input c keeps the char value 0.
	    c = (char)Integer.parseInt(chr, 16);
	} catch (Exception ex) {
	    System.out.println("[AnimatedMenu] '" + chr + "' isn't a valid unicode character!");
	}
    }

    public String getChar()
    {
	return java.lang.Character.toString(c);
    }

}
