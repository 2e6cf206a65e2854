import java.awt.MenuItem;

    //An extension of the menu item class which enables supporting information to be attached as well
class vMenuItem extends MenuItem {
    	public int id;
	public int inputs;
	public int outputs;
    	public Func f;
    	public vMenuItem(String name, int id, int inputs, int outputs) {
		super(name);
    		this.id = id;
    		this.f = new Func(name, 100, 100, inputs, outputs);
		this.inputs = inputs;
		this.outputs = outputs;
	}
    	public vMenuItem(String name, int id) {
		super(name);
    		this.id = id;
    		this.f = new Func(name, 100, 100);
	}
}
