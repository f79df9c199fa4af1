package otm.bl;

/** A caption and its value, one row of a record's data tab. */
public class Element {
	private String codigo;
	private String descripcion;

	public Element(String codigo, String descripcion) {
		this.codigo = codigo;
		this.descripcion = descripcion;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
