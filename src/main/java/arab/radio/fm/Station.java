package arab.radio.fm;

/**
 * One entry of the station list: a name, b logo URL, c stream URL (file path for a recording,
 * package id for an app update), d category, e kind (0 station, 1 app update, 2 recording),
 * f favourite (0/1).
 */
public class Station
{
    public String a;
    public String b;
    public String c;
    public String d;
    public int e;
    public int f;

    public String getCategory() {
        return d == null || d.trim().equals("") ? "N/A" : d;
    }
}
