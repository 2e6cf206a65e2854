import java.awt.Color;
import java.awt.Graphics;

// One box on the editor's canvas: a module, an input file or an output file.
// Input ports sit on the top edge, output ports on the bottom edge, at
// width/(n+1) steps, where vdceapp's AddLink and RmLink look for them.
class Func {
    Func next;
    int id;
    String name;
    String abbrev;      // the file name of an input or output file
    int x, y;
    int width = 120;
    int height = 50;
    int inputs, outputs;
    int[][] ilinks = new int[10][2];     // per input port: source id (negative: input file) and its port
    boolean[] outport = new boolean[10];

    // running preferences, as RunPrefDialog edits them
    boolean sequential = true;
    int platForm;
    int threadType;
    int Protocol;
    int qosvalue;
    String[] machTypes = {"Solaris/Sparc", "AIX/rs6000", "Solaris/x86", "Linux/x86"};
    String[] machnum = new String[10];
    int domain = 1;
    int cluster = 1;
    RunPrefDialog prefdia;

    public Func(String name, int x, int y, int inputs, int outputs) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.inputs = inputs;
        this.outputs = outputs;
    }

    public Func(String name, int x, int y) {
        this(name, x, y, 0, 0);
    }

    public void move(int x, int y) {
        this.x = x;
        this.y = y;
    }

    // the middle of port box 'port' on the top (in) or bottom (out) edge
    public int getx(boolean in, int port) {
        return x + width / ((in ? inputs : outputs) + 1) * port + 5;
    }

    public int gety(boolean in) {
        return in ? y : y + height;
    }

    public void paint(Graphics g) {
        g.setColor(abbrev == null ? Color.cyan : Color.yellow);
        g.fillRect(x, y, width, height);
        g.setColor(Color.black);
        g.drawRect(x, y, width, height);
        g.drawString(abbrev == null ? name : abbrev, x + 8, y + height / 2 + 5);
        for (int i = 1; i <= inputs; i++)
            g.fillRect(getx(true, i) - 5, y, 10, 10);
        for (int i = 1; i <= outputs; i++)
            g.fillRect(getx(false, i) - 5, y + height - 10, 10, 10);
    }
}
