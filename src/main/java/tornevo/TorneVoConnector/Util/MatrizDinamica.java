package tornevo.TorneVoConnector.Util;

import java.util.Random;

/**
 * Matriz dinamica, es decir, no tiene un tamana de matriz limitada en inicializar
 * Este objeto crece si sitiene que crecer
 * Objeto ideal cuando se requiere una matriz con x elementos pero no se sabe exactamente cuales y cuantos son
 * Usese con cuidado. Puede llegar hacer crecer mucho y comerse mucha memoria (imaginense que crecemos hasta x=400 e y =400
 */
public class MatrizDinamica {
	/*
	Extis Capacidad (filas , colnma)
	0 1 2 3 4 5 6 7 8 9					
	. . . . . . . . . .					
	. . . . . . . . . .					
	. . . . . . x . . .					
	. . . . . . . . . .					
	. . . . . . . . . .					
	. . . . . . . . . .					
	. . . . . . . . . .					
	. . . . . . . . . .					
	. . . . . . . . . .					
	. . . . . . . . . .					

	Creo ademas columna y filas
	. . . . . . . . . . . . 
	.
	.
	.

	*/
	/**
	 * Elementos bidemensionales
	 */
	private String[][] matriz ;
	/**
	 * Filas iniciales de la matriz
	 */
	private int filas=10;
	/**
	 * Columnas iniciales de la matriz
	 */
	private int columnas=10;
	/**
	 * Exentas X Filas
	 */
	private int EXTX = filas;
	/**
	 * Exentas Y Columnas
	 */
	private int EXTY = columnas;
	/**
	 * valor inicial de la posicion en la matriz
	 */
	private String clave =null;
	/**
	 * Constructor de la matriz dinamica con valores de partida
	 * @param clave valor inicial de la posicion en la matriz
	 * @param filas Filas iniciales de la matriz
	 * @param columnas Columnas iniciales de la matriz
	 */
	public MatrizDinamica(String clave,int filas,int columnas){
		this.filas=filas;
		// EXTX and EXTY keep the initial sizes as growth steps. filas later tracks the row count,
		// while columnas always stays the initial width.
		this.EXTX = filas;
		this.columnas = columnas;
		this.EXTY = columnas;
		this.clave = clave;
		this.matriz = new String[filas][columnas];
	}
	/**
	 * Constructor de la matriz dinamica con el tamano por defecto
	 * @param clave valor inicial de la posicion en la matriz
	 */
	public MatrizDinamica(String clave){
		this.clave = clave;
		this.matriz = new String[filas][columnas];
	}
	/**
	 * Obten el valor de la matriz en la coordenada x e y
	 * @param x int coordenada x de la tabla (filas)
	 * @param y int coordenada y de la tabla (columnas)
	 * @return String valor contenido en la matriz en la coordenada x e y
	 */
	public String getValor (int x ,int y){
		// Coordinates past the end give null, but negative ones are not checked and throw
		// ArrayIndexOutOfBoundsException.
		if ((matriz.length>x)&&(matriz[x].length>y))
			return matriz[x][y];
		else return null;
	}
	/**
	 * Devuele el valor de clave
	 * @return String valor de clave
	 */
	public String getClave(){
		return clave;
	}
	/**
	 * Creo un valor de clave
	 * @param clav valor de la clave
	 */
	public void setClave(String clav){
		clave =clav;
	}
	
	/**
	 * Inserta un valor en la matriz en la coordenada x e y
	 * @param valor String 
	 * @param x int Coordenada x de la tabla (filas)
	 * @param y int Coordenada y de la tabla (columnas)
	 */
	public void setValor(String valor,int x,int y){
		// Growth adds one step beyond the needed index. With a 10x10 matrix, y = 15 makes the row
		// 10 + 10 + 5 = 25 long, and x = 12 makes 10 + 10 + 2 = 22 rows.
		int extx = filas + EXTX;
		int exty = columnas + EXTY;
		String[] yy = null;
		
		
		// Width of row x if it exists, otherwise the initial width a new row would get.
		int col = columnas;//la minima capacidad me dura SIEMPRE...
		if (x<matriz.length)col = matriz[x].length;
		if (y>=col){
			/*aumento tamano columnas de ambas filas 0 y hasta x*/
			exty = exty + (y-columnas);
			
			yy = new String[exty];
			if (x<matriz.length){	
				
				System.arraycopy(matriz[x],0,yy,0,matriz[x].length);
				matriz[x] = yy;
			}
		}
		
		if (x>=filas){
			extx = extx + (x-filas);
			String[][] mataux = new String[extx][];
			
			// Copies every current row at its own length, so rows widened earlier keep their size.
			for (int i = 0;i<filas;i++){
				mataux[i] = new String[matriz[i].length];
				System.arraycopy(matriz[i],0,mataux[i],0,matriz[i].length);
			}
			for (int i = filas;i<extx;i++)
				mataux[i] = new String[columnas];
			matriz=mataux;
			filas = extx;	
			
			// Row x did not exist when yy was built, so the widened array now replaces the fresh
			// row.
			if (y>=col){//Ya he aumentado columnas pero no he aumentado esta fila.. luego XX.....esta fila no existe
				matriz[x] = yy;
			}

		}
		
		// An empty string is stored as null, so it reads back as null and shows as '.' in
		// capacidad().
		if (valor!=null  &&  valor.length()==0)valor = null;
		matriz[x][y] = valor;
	}
	/**
	 * Sirve para ver el buffer de ocupacion en la consola:
	 * se saca una vista de los recursos ocupados con x y los que no con . simulando una matriz
	 */
	public void capacidad(){
		for (int i = 0;i < matriz.length ;i++ ){
			for (int j = 0;j < matriz[i].length ;j++ ){
				if (matriz[i][j] == null)System.out.print (".");
				else System.out.print ("x");
			}
			System.out.println();
		}
	}
	/**
	 * Pequeno Print de la Matriz
	 */
	public  void print (){
		for (int i = 0;i < matriz.length ;i++ ){
			for (int j = 0;j < matriz[i].length ;j++ ){
				System.out.print (i+","+j+" = "+matriz[i][j]+" ");
			}
			System.out.println();
		}	
	}
	/**
	 * Efectua un print de todo lo que este en la M.D quizas lento
	 */
	public  void printLog(){
		for (int i = 0;i < matriz.length ;i++ ){
			for (int j = 0;j < matriz[i].length ;j++ ){
				System.out.println ("MatrizDinamica -> "+i+","+j+" = "+matriz[i][j]+" ");	
			}
		}	
	}
	/**
	 * Devuelve el numero de columnas de una fila de la matriz
	 * @param fila indice de la fila
	 * @return int numero de columnas de la fila, 0 si la fila no existe
	 */
	
	public int length(int fila ){
		// Rows can differ in length, because setValor widens single rows.
		if ((matriz.length>fila))
			return matriz[fila].length;
		else return 0;
	}
	/**
	 * Devuelve el numero de filas de la matriz
	 * @return int numero de filas de la matriz
	 */
	public int length(){
		return matriz.length;
	}
	/**
	 * Prueba de crecimiento de la matriz con valores aleatorios
	 * @param args
	 */
	 
	 public static void main0(String []args){
	MatrizDinamica md = new MatrizDinamica("PEPE",4,6);
	 md.capacidad();
        Random r = new Random();
        System.out.println("----");
        for (int i =0;i<50;i++){
        // nextInt()%20 lies in -19..19 and is made non-negative, so indices up to 19 make the 4x6
        // matrix grow in both directions.
        int a = r.nextInt()%20;if (a<0)a=a*-1;
        int b = r.nextInt()%20;if (b<0)b=b*-1;
        md.setValor("valor",a,b);
        }
        md.capacidad();
    }
}
