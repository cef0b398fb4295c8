package pelranix.model;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Generates picture of the first page of PDF.
 */
public class PreviewGenerationService
{

    private static final int PREVIEW_PAGE_INDEX = 0;

    private static final String TMP_FILE_PREFIX = "pelraNixPreview";

    private static final String TMP_FILE_SUFFIX = ".jpg";

    private static final String IMAGE_FORMAT = "jpg";

    /**
     * From postscript points to milimeters multiplier
     */
    private static final float POINTS_TO_MILIS_MULTIPLIER = 0.35277778f;

    /**
     * Height and width limit after scaling
     */
    private static final float DIMENSIONS_LIMIT_MILIS = 46f;

    /**
     * Renders first page and returns path of the preview file.
     *
     * @param pdfFile path to file to render
     * @return path to generated image file
     * @throws TmpFileAccessException when cannot access located JVM tmp directory
     */
    public Path render( Path pdfFile )
    {
        BufferedImage previewImage = renderInMemory( pdfFile );
        try
        {
            // Each call creates a new temporary file, and nothing here deletes it.
            Path previewFile = Files.createTempFile( TMP_FILE_PREFIX, TMP_FILE_SUFFIX );
            ImageIO.write( previewImage, IMAGE_FORMAT, previewFile.toFile() );
            return previewFile;
        }
        catch ( IOException e )
        {
            throw new TmpFileAccessException( e );
        }
    }

    private BufferedImage renderInMemory( Path pdfFile )
    {
        // The document is closed when the rendered image is returned or the error is thrown.
        try ( PDDocument pdf = PDDocument.load( pdfFile.toFile() ) )
        {
            PDFRenderer renderer = new PDFRenderer( pdf );
            // Only the first page sets the scale. renderImage treats scale 1 as 72 DPI, so an A4
            // page at scale 0.155 comes out at about 92 x 130 pixels.
            float scale = calculateScaling( pdf.getPage( PREVIEW_PAGE_INDEX ).getMediaBox() );
            return renderer.renderImage( PREVIEW_PAGE_INDEX, scale );
        }
        catch ( IOException e )
        {
            throw new PdfProcessingException( e );
        }
    }

    /**
     * Fits the bigger page side into 46 mm. For example, A4 at 595 x 842 points is about 210 x 297
     * mm, so the scale is 46 / 297 ≈ 0.155.
     */
    private float calculateScaling( PDRectangle mediaBox )
    {
        float width = mediaBox.getWidth() * POINTS_TO_MILIS_MULTIPLIER;
        float height = mediaBox.getHeight() * POINTS_TO_MILIS_MULTIPLIER;
        float biggerDimension = width > height ? width : height;
        float scale = DIMENSIONS_LIMIT_MILIS / biggerDimension;
        // Capping at 1 keeps pages smaller than the limit at natural size. A zero-size box gives
        // infinity, which also becomes 1.
        return Math.min( scale, 1 );
    }

}
