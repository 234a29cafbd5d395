package com.garvonix.ritmoblock.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/////////////////////////////////////////////////////////////////
//// Esta clase contiene métodos de ayuda para el manejo de imágenes
/////////////////////////////////////////////////////////////////

public class ImageUtils {
	
	// Ruta donde deja la foto temporal
	private static final String TEMPORAL_PHOTO_DIR = "RitmoBlock"; 

    // Parámetros necesarios para la compresión jpg de la imagen temporal.
  	private static final String FILENAME_ATTR="RitmoBlock_";
  	/**
  	 * Quality for Bitmap.compress, on a 0–100 scale.
  	 */
  	private static final int JPG_COMPRESSION_LEVEL = 95;

  	
	/** Eliminar la animación de una imagen y ponerla a un estado de visibilidad concreto.
	 * @param imageView imagen que se quiere parar y cambiar la visibilidad
	 * @param estado que se quiere poner (VISIBLE, INVISIBLE, GONE). */
	public static void cleanAnimationAndChangeVisibility(ImageView imageView, int estado){
		imageView.clearAnimation();
		imageView.setVisibility(estado);
	}
  	
  	
  	/**
  	 * Método que crea y devuelve un imageView con los parámetros que se necesite.
  	 * 
  	 */
  	public static ImageView createImageView(Context context, int width, int height, int left, int top, int idImage){
  		ImageView imageView = new ImageView(context);
  		
  		// Starts GONE, taking no layout space until the caller shows it. It uses LinearLayout
  		// params, so it belongs in a LinearLayout parent.
  		imageView.setVisibility(View.GONE);
		LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(width, height);
		lpImage.setMargins(left, top, 0, 0);
		imageView.setLayoutParams(lpImage); 
		imageView.setImageResource(idImage);
		
		return imageView;
  	}
  	
  	
  	/**
  	 * Método para configurar los parámetros (tamaño y posición) de un imageView.
  	 * 
  	 */
  	public static void modificateImageViewParams(ImageView imageView, int width, int height, int left, int top){
	  	// Left INVISIBLE, so it keeps its space but isn't drawn until made visible. These params
	  	// suit a RelativeLayout parent, unlike createImageView.
	  	imageView.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(width,height);
		lpImage.setMargins(left, top, 0, 0);
		imageView.setLayoutParams(lpImage);
  	}
  	
  	
  	/**
  	 * Método para extraer una foto del directorio assets y convertirla para un bitmap.
  	 * 
  	 * @param fileName  Nombre y path del archivo situado en assets: por ejemplo "gfx/personaje.png"
  	 */
  	public static Bitmap getBitmapFromAssets(Context context, String fileName){
  		
  		Bitmap bitmap;
  		
  		// Obtengo el asset manager
		AssetManager assets = context.getAssets();
		
		// Returns null if the asset can't be opened. decodeStream also yields null for undecodable
		// data, so callers must check for null either way.
		try{
			
			// Obtenemos el stream de la imagen
	    	BufferedInputStream bufferedInputStream = new BufferedInputStream(assets.open(fileName));
	    	
	    	// Obtenemos el bitmap:
	    	bitmap = BitmapFactory.decodeStream(bufferedInputStream);
	    	bufferedInputStream.close();
	    	
		}catch (IOException e) { return null; }
		
		return bitmap;
  	}
  	
  
    /**
     * Método para obtener un bitmap de una imagen (normalmente grafica) a partir de un View.
     */
    public static Bitmap getBitmapFromView(View view) {
    	
    	// Definimos el bitmap
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        
        // Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        
        // Get the view's background
        Drawable bgDrawable =view.getBackground();
        
        // The background is painted first so the view's own drawing lands on top; with none, white
        // fills in instead of transparency. The view must already be laid out, since a zero width
        // or height makes createBitmap throw.
        if (bgDrawable!=null) 	bgDrawable.draw(canvas);	// has background drawable, then draw it on the canvas
        else    				canvas.drawColor(Color.WHITE);// does not have background drawable, then draw white background on the canvas
        
        // return the bitmap
        view.draw(canvas);
        
        return returnedBitmap;
    
    }
    
    
    /**
     * Método para obtener la ruta y el nombre de la foto a guardar en el temporal:
     * 
     */
    public static String getSaveFolderAndFileName() {

		// Primero creo un nombre:
		Date now = new Date();
	    // Seconds resolution, with Locale.US so the digits stay ASCII under any device locale. Two
	    // calls in the same second give the same name, and the later save replaces the earlier
	    // file.
	    String fileName = FILENAME_ATTR + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(now) + ".jpg";
	    
	    // Devuelvo el nombre completo
		return Environment.getExternalStorageDirectory() + "/" + TEMPORAL_PHOTO_DIR + "/"  + fileName;
    }
    
    
    /**
     * Método para obtener la ruta de la foto a guardar en el temporal:
     * 
     */
    public static String getSaveFolder() {
    
		// Devuelvo el directorio completo
		return Environment.getExternalStorageDirectory() + "/" + TEMPORAL_PHOTO_DIR + "/";
    }
    

    /**
     * Método para crear el nombre de la foto a guardar en el temporal:
     * 
     */
    public static String getFileName() {
    	Date now = new Date();
	    // Same pattern as getSaveFolderAndFileName; keep both in step so names built either way
	    // match.
	    return FILENAME_ATTR + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(now) + ".jpg";
    }
    
    
	/**
     * Método que guarda la imagen que se pasa como parámetro a un fichero de imagen, al externalStorage.
     * Es necesario la ruta que contenga la carpeta "RitmoBlock" y el nombre del fichero, con la extensión.
     * 
     */
    public static boolean saveBitmapToPhone(Context context, Bitmap bitmap, String rutaConNombre) {
    	
    	//Comprobamos si hay Bitmaps y devolvemos false si no lo hay
    	if (bitmap==null) return false;
    	
	    try {

			// Comprimimos la imagen en jpg:
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    // The JPEG is built fully in memory first, then written with a single write call.
		    bitmap.compress(Bitmap.CompressFormat.JPEG, JPG_COMPRESSION_LEVEL, baos);
		    
		    // Creamos la carpeta si no lo esta todavía...
		    new File(Environment.getExternalStorageDirectory() + "/RitmoBlock").mkdirs();
			
			File photoFile = new File(rutaConNombre);
			FileOutputStream fos = null;

			// Generamos el archivo y volcamos el contenido de nuestra imagen al fichero creado.
			try {
				try {
					// createNewFile returns false when the file exists. FileOutputStream then
					// truncates it, so an existing file at this path is replaced.
					photoFile.createNewFile();
					fos = new FileOutputStream(photoFile);
					fos.write(baos.toByteArray());
				} finally { fos.close(); }
			} catch (Exception e) { e.printStackTrace(); return false; }

			
			// Creamos un efecto de broadcast para que nos aparezcan las fotos en el explorador, etc:
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        // Asks the media scanner to index the new file so it shows up in galleries and file
	        // browsers.
	        File file = new File(rutaConNombre);
	        Uri contentUri = Uri.fromFile(file);
	        mediaScanIntent.setData(contentUri);
	        context.sendBroadcast(mediaScanIntent);

	        return true;

			
	    }	catch (Exception e) { Log.e(" 保存：エラー: " + e.getMessage()); return false;
	    }
	}
}
