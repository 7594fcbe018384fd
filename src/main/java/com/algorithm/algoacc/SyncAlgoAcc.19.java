package com.algorithm.algoacc;

import MibeVo.MibeVo_2;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.algorithm.algoacc.bll.AccCateg;
import com.algorithm.algoacc.bll.DataChangeLog;
import com.algorithm.algoacc.bll.ProductCategory;
import com.algorithm.algoacc.bll.serializable.ArrayofDataChangeLog;
import com.algorithm.algoacc.dao.AccCategDAO;
import com.algorithm.algoacc.dao.ProductCategoryDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class SyncAlgoAcc extends AppCompatActivity {

    private AccCategDAO accCategdaoTrans;
    private ProductCategoryDAO productcategdaoTrans;

    private Connection sqlConnection = null;

    public String syncError = "";

    /**
     * Binds values in order to parameters 1..n after StringToUnicode. The SQL side must wrap each
     * matching ? in UniCodeToString, and the number of values must match the number of
     * placeholders.
     */
    private static PreparedStatement bindEncoded(PreparedStatement ps, String... values) throws SQLException
    {
        for (int i = 0; i < values.length; i++)
            ps.setString(i + 1, MibeVo_2.StringToUnicode(values[i]));
        return ps;
    }

    /**
     * Closes the statement even when the update throws. Returns the affected-row count.
     */
    private int executeEncodedUpdate(String sql, String... values) throws SQLException
    {
        PreparedStatement ps = sqlConnection.prepareStatement(sql);
        try {
            return bindEncoded(ps, values).executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * Pushes one local account category to the remote database. The row is found by its ID first,
     * then by main symbol if one is set, otherwise by name. Any exception is stored in syncError
     * and returns false.
     */
    public boolean UpdateAccCateg(long comid, AccCateg accCategory)
    {
        Statement stmt, stmtkol , stmtupd, stmtfinalAccInfo , stmtexp;
        PreparedStatement psByName, psBySymbol;
        try {
            stmt = sqlConnection.createStatement();
            stmtkol = sqlConnection.createStatement();
            stmtfinalAccInfo = sqlConnection.createStatement();
            stmtupd = sqlConnection.createStatement();
            stmtexp = sqlConnection.createStatement();
            psByName = sqlConnection.prepareStatement("Select * from Acc_Categ where upper(Categ_Name) = Upper(UniCodeToString(?))");
            psBySymbol = sqlConnection.prepareStatement("Select * from Acc_Categ where upper(Main_symbol) = Upper(UniCodeToString(?))");

            ResultSet rs2 = null;
            long categid = 0;
            boolean iscategfound = false;

            Log.w("AccCategName", accCategory.getCateg_name());
            // A local ID of 0 means the category has no remote ID yet, so only the symbol or name
            // lookup is possible.
            if(accCategory.getAcc_categ_id() == 0) {
                if (accCategory.getMain_symbol().equals(""))
                    rs2 = bindEncoded(psByName, accCategory.getCateg_name()).executeQuery();
                else
                    rs2 = bindEncoded(psBySymbol, accCategory.getMain_symbol()).executeQuery();
                iscategfound = rs2.next();
            }
            else
            {
                rs2 = stmtkol.executeQuery(String.format("Select * from Acc_Categ where Acc_Categ_ID = %s", String.valueOf(accCategory.getAcc_categ_id())));
                iscategfound = rs2.next();
                if(!iscategfound) {
                    if (accCategory.getMain_symbol().equals(""))
                        rs2 = bindEncoded(psByName, accCategory.getCateg_name()).executeQuery();
                    else
                        rs2 = bindEncoded(psBySymbol, accCategory.getMain_symbol()).executeQuery();
                    iscategfound = rs2.next();
                }
            }

            AccCateg accCateg = accCategdaoTrans.getByID(accCategory.getParent_id());

            if (iscategfound)
            {
                categid = rs2.getLong("Acc_Categ_ID");
                Log.w("AccCategID", String.valueOf(categid));
                Log.w("AccCategID", String.valueOf(accCategory.getAcc_categ_id()));
            }

            if (accCateg == null)
                accCateg = new AccCateg();
            // A missing local parent becomes an empty category with ID 0, which routes the parent
            // through the symbol or name lookup.
            long parentid = accCateg.getAcc_categ_id();
            ResultSet rsParent;
            if (accCateg.getAcc_categ_id() == 0)
            {
                if (accCateg.getMain_symbol().equals(""))
                    rsParent = bindEncoded(psByName, accCateg.getCateg_name()).executeQuery();
                else
                    rsParent = bindEncoded(psBySymbol, accCateg.getMain_symbol()).executeQuery();
            }
            else
            {
                rsParent = stmtkol.executeQuery(String.format("Select * from Acc_Categ where Acc_Categ_ID = %s", String.valueOf(accCateg.getAcc_categ_id())));
                if(!rsParent.next()) {
                    if (accCateg.getMain_symbol().equals(""))
                        rsParent = bindEncoded(psByName, accCateg.getCateg_name()).executeQuery();
                    else
                        rsParent = bindEncoded(psBySymbol, accCateg.getMain_symbol()).executeQuery();
                }
                else
                {
                    parentid = rsParent.getLong("Acc_Categ_ID");
                }
            }

            ResultSet rs;
            // When the parent was looked up by name or symbol, its remote ID is taken from the
            // first matching row. With no match, parentid keeps the local ID.
            if (rsParent.next())
                parentid = rsParent.getLong("Acc_Categ_ID");
            // Final_AccInfo_ID is inherited from the parent row and stays 0 when that row is not
            // found.
            rs = stmtfinalAccInfo.executeQuery(String.format("Select Acc_Categ_ID, Final_AccInfo_ID from Acc_Categ where Acc_Categ_ID = %s", parentid));
            long finalAccInfo = 0;
            if (rs.next())
                finalAccInfo = rs.getLong("Final_AccInfo_ID");
            rs.close();
            if (!iscategfound)
            {
                Log.w("AccCategName", accCategory.getCateg_name() + " not found");
                // Gen_Id steps the generator by the current max(acc_categ_id) + 1 and returns the
                // new value. For example, a generator at 10 with max ID 7 returns 18, so a
                // non-negative generator always yields an ID above every existing row.
                ResultSet rsCategID = stmt.executeQuery("Select Gen_Id(acc_categ_GENID, (Select Coalesce(max(acc_categ_id),  0) from acc_categ) + 1) from dual");
                rsCategID.next();
                categid = rsCategID.getLong(1);
                rsCategID.close();
                // When the parent has no final-account info, the literal null is formatted into
                // the SQL, so the column is stored as NULL rather than 0.
                if (finalAccInfo != 0)
                    executeEncodedUpdate(String.format("Insert Into Acc_Categ (Acc_Categ_ID, Parent_ID, Categ_name, ABS_Categ_Name, En_Categ_Name, Has_Contact_Info, Final_AccInfo_ID, Base_Category) values   (%s,           %s,        UniCodeToString(?),        UniCodeToString(?),          UniCodeToString(?),            %s,             %s, \t\t\t\t0)", categid, parentid, accCategory.getHas_contact_info(), finalAccInfo), accCategory.getCateg_name(), MibeVo_2.getAbsAccountNamewithoutspaces(accCategory.getCateg_name()), accCategory.getCateg_name());
                else
                    executeEncodedUpdate(String.format("Insert Into Acc_Categ (Acc_Categ_ID, Parent_ID, Categ_name, ABS_Categ_Name, En_Categ_Name, Has_Contact_Info, Final_AccInfo_ID, Base_Category) values   (%s,           %s,        UniCodeToString(?),        UniCodeToString(?),          UniCodeToString(?),            %s,             %s, \t\t\t\t0)", categid, parentid, accCategory.getHas_contact_info(), null), accCategory.getCateg_name(), MibeVo_2.getAbsAccountNamewithoutspaces(accCategory.getCateg_name()), accCategory.getCateg_name());
            }
            else
            {
                Log.w("export AccCategName", accCategory.getCateg_name() + " found");
                // With no local ID the row is matched by name, case-insensitively, so every remote
                // row with that name is updated. The name is bound a fourth time for the where
                // clause.
                if (accCategory.getAcc_categ_id() == 0)
                    executeEncodedUpdate(String.format("update Acc_Categ set Parent_ID = %s, Categ_name = UniCodeToString(?), ABS_Categ_Name = UniCodeToString(?), En_Categ_Name = UniCodeToString(?), Has_Contact_Info = %s, Final_AccInfo_ID = %s" + "where Upper(Categ_Name) = Upper(UniCodeToString(?))", parentid, accCategory.getHas_contact_info(), finalAccInfo), accCategory.getCateg_name(), MibeVo_2.getAbsAccountNamewithoutspaces(accCategory.getCateg_name()), accCategory.getCateg_name(), accCategory.getCateg_name());
                else
                    executeEncodedUpdate(String.format("update Acc_Categ set Parent_ID = %s, Categ_name = UniCodeToString(?), ABS_Categ_Name = UniCodeToString(?), En_Categ_Name = UniCodeToString(?), Has_Contact_Info = %s, Final_AccInfo_ID = %s" + "where Acc_Categ_ID = %s", parentid, accCategory.getHas_contact_info(), finalAccInfo, accCategory.getAcc_categ_id()), accCategory.getCateg_name(), MibeVo_2.getAbsAccountNamewithoutspaces(accCategory.getCateg_name()), accCategory.getCateg_name());

            }
            // A failure to close the result set is ignored, so a completed insert or update still
            // returns true.
            try {
                rs2.close();
            }
            catch (Exception ex) {}
            stmt.close();
            stmtkol.close();
            stmtfinalAccInfo.close();
            stmtupd.close();
            stmtexp.close();
            psByName.close();
            psBySymbol.close();
            // Writes the remote ID back to the local row, so the next sync can match it by ID.
            if (accCategory.getAcc_categ_id() != categid)
            {
                accCategory.setAcc_categ_id(categid);
                accCategdaoTrans.ModifyAccCateg(accCategory, false);
            }
            return true;
        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());
            Log.e("FB database 4", e.toString());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the row only if no other category lists it as parent. Otherwise no row is removed
     * and true is still returned.
     */
    public boolean DeleteProdCateg(long comid, long accCategID)
    {
        Statement stmt;
        try {
            stmt = sqlConnection.createStatement();
            stmt.executeUpdate(String.format("Delete from Prod_Categ where Prod_Categ_id = %s and Prod_Categ_id not in (Select parent_id from Prod_Categ)", accCategID));
            stmt.close();
            return true;
        } catch (Exception e) {
            // Constraint violations return false without setting syncError, so they are not
            // reported as sync errors.
            if (!e.toString().toLowerCase().contains("constraint")) {
                syncError = e.toString();
                getStack(e.getStackTrace());
            }
            Log.e("FB database 1", e.toString());
            e.printStackTrace();
            return false;
        }
    }

    public boolean DeleteProduct(long comid, long prodId)
    {
        Statement stmt;
        try {
            stmt = sqlConnection.createStatement();
            stmt.executeUpdate(String.format("Delete from Product where Product_id = %s", prodId));
            stmt.close();
            return true;
        } catch (Exception e) {
            // Constraint violations return false without setting syncError, so they are not
            // reported as sync errors.
            if (!e.toString().toLowerCase().contains("constraint")) {
                syncError = e.toString();
                getStack(e.getStackTrace());
            }
            Log.e("FB database 1", e.toString());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Pushes one local product category to the remote database. The flow matches the account
     * category sync: look up, resolve the parent, insert or update, then write the ID back
     * locally.
     */
    public boolean UpdateProdCateg(long comid, ProductCategory productCategory)
    {
        Statement stmt, stmtkol , stmtupd, stmtupd2, stmtinsert;
        PreparedStatement psByName;
        try {
            stmt = sqlConnection.createStatement();
            stmtkol = sqlConnection.createStatement();
            stmtupd = sqlConnection.createStatement();
            stmtupd2 = sqlConnection.createStatement();
            stmtinsert = sqlConnection.createStatement();
            psByName = sqlConnection.prepareStatement("Select StringToUniCode(Prod_Categ_Name) Prod_Categ_Name,  Prod_Categ.* from Prod_Categ where upper(Prod_Categ_Name) = Upper(UniCodeToString(?)) ");
            ResultSet rs2 = null;
            long prodCategID = 0;
            boolean isprodCategfound = false;

            // With no local ID, a remote row with the same name counts as found only if no local
            // category has both that name and that ID.
            if (productCategory.getProdcategid() == 0)
            {
                ResultSet rsByName = bindEncoded(psByName, productCategory.getProdcategname()).executeQuery();
                List<ProductCategory> listProdCategs = productcategdaoTrans.getAll("", true);
                isprodCategfound = false;
                // Each matching remote row overwrites the ID and the flag, so the last row
                // returned decides both.
                while (rsByName.next())
                {
                    prodCategID = rsByName.getLong("Prod_Categ_ID");
                    // found only if no local category with the same name already has this ID
                    isprodCategfound = true;
                    for (ProductCategory prodcateg : listProdCategs)
                    {
                        if (MibeVo_2.replaceToEnglishDigit(prodcateg.getProdcategname()).equals(MibeVo_2.replaceToEnglishDigit(productCategory.getProdcategname())) && prodcateg.getProdcategid() == rsByName.getLong("Prod_categ_id"))
                        {
                            isprodCategfound = false;
                            break;
                        }
                    }
                }
            }
            else
            {
                // With a local ID, the row is looked up by ID first and by name only when the ID
                // is absent remotely.
                rs2 = stmtkol.executeQuery(String.format("Select * from Prod_Categ where Prod_Categ_ID = %s", String.valueOf(productCategory.getProdcategid())));
                isprodCategfound = rs2.next();
                if(!isprodCategfound)
                {
                    rs2 = bindEncoded(psByName, productCategory.getProdcategname()).executeQuery();
                    isprodCategfound = rs2.next();
                }
            }

            ProductCategory prodCateg;
            long parentid = 0;
            // A parent ID of 0 means a top-level category, and Parent_ID is written as 0.
            if (productCategory.getParentid() != 0) {
                prodCateg = productcategdaoTrans.getByID(productCategory.getParentid());
                parentid = prodCateg.getProdcategid();
            }

            String query = String.format("update Prod_Categ set Parent_ID = %s, Prod_Categ_name = UniCodeToString('%s'), Abs_Prod_Categ_name = UniCodeToString('%s'), Has_serial_no = %s, Has_expire_date = %s, Has_lot = %s, Has_Less_unit = %s, Has_more_unit = %s, has_dimentions=  %s, Has_Tax = %s, Visible = %s, Remark = UniCodeToString('%s') where Prod_Categ_ID = %s", parentid, MibeVo_2.StringToUnicode(productCategory.getProdcategname()), MibeVo_2.StringToUnicode(MibeVo_2.getAbsAccountNamewithoutspaces(productCategory.getProdcategname())), productCategory.getHasserialno(),
                    productCategory.getHasexpiredate(), productCategory.getHaslot(), productCategory.getHaslessunit(), productCategory.getHasmoreunit(), productCategory.getHasdimentions(), productCategory.getHastax(), productCategory.getVisible(), MibeVo_2.StringToUnicode(MibeVo_2.getAbsAccountNamewithoutspaces(productCategory.getRemark())), productCategory.getProdcategid());
            Log.w("updateprodcateg", query);
            ResultSet rsProdCategID;
            if (!isprodCategfound)
            {
                // Here the generator is stepped by 1, unlike the account category ID above.
                rsProdCategID = stmt.executeQuery("Select gen_id(Prod_Categ_GENID, 1) from dual ");
                rsProdCategID.next();
                prodCategID = rsProdCategID.getLong(1);
                rsProdCategID.close();
                executeEncodedUpdate(String.format("Insert Into Prod_Categ (Prod_Categ_ID, Parent_ID, Prod_Categ_name" + "\t        , abs_Prod_Categ_name" + "\t        , Has_Serial_no, has_expire_date, has_lot, has_less_unit, has_more_unit, has_dimentions, has_tax, visible, remark) values   (%s\t\t     , %s       , UniCodeToString(?)     , UniCodeToString(?)         , %s\t\t   , %s\t\t\t\t, %s\t , %s           , %s\t\t   , %s\t\t\t  , %s\t   , %s\t    ,UniCodeToString(?))", prodCategID, parentid, productCategory.getHasserialno(),
                        productCategory.getHasexpiredate(), productCategory.getHaslot(), productCategory.getHaslessunit(), productCategory.getHasmoreunit(), productCategory.getHasdimentions(), productCategory.getHastax(), productCategory.getVisible()),
                        productCategory.getProdcategname(), MibeVo_2.getAbsAccountNamewithoutspaces(productCategory.getProdcategname()), productCategory.getRemark());
            }
            else if (productCategory.getProdcategid() == 0)
            {
                executeEncodedUpdate(String.format("update Prod_Categ set Parent_ID = %s, Prod_Categ_name = UniCodeToString(?), Abs_Prod_Categ_name = UniCodeToString(?), Has_serial_no = %s, Has_expire_date = %s, Has_lot = %s, Has_Less_unit = %s, Has_more_unit = %s, has_dimentions = %s, Has_Tax = %s, Visible = %s, Remark = UniCodeToString(?) where Upper(Prod_Categ_name) = Upper(UniCodeToString(?))", parentid, productCategory.getHasserialno(),
                        productCategory.getHasexpiredate(), productCategory.getHaslot(), productCategory.getHaslessunit(), productCategory.getHasmoreunit(), productCategory.getHasdimentions(), productCategory.getHastax(), productCategory.getVisible()),
                        productCategory.getProdcategname(), MibeVo_2.getAbsAccountNamewithoutspaces(productCategory.getProdcategname()), productCategory.getRemark(), productCategory.getProdcategname());
            }
            else {
                 executeEncodedUpdate(String.format("update Prod_Categ set Parent_ID = %s, Prod_Categ_name = UniCodeToString(?), Abs_Prod_Categ_name = UniCodeToString(?), Has_serial_no = %s, Has_expire_date = %s, Has_lot = %s, Has_Less_unit = %s, Has_more_unit = %s, has_dimentions=  %s, Has_Tax = %s, Visible = %s, Remark = UniCodeToString(?) where Prod_Categ_ID = %s", parentid, productCategory.getHasserialno(),
                         productCategory.getHasexpiredate(), productCategory.getHaslot(), productCategory.getHaslessunit(), productCategory.getHasmoreunit(), productCategory.getHasdimentions(), productCategory.getHastax(), productCategory.getVisible(), productCategory.getProdcategid()),
                         productCategory.getProdcategname(), MibeVo_2.getAbsAccountNamewithoutspaces(productCategory.getProdcategname()), MibeVo_2.getAbsAccountNamewithoutspaces(productCategory.getRemark()));
            }
            if(rs2 != null){
                rs2.close();
            }
            stmt.close();
            stmtkol.close();
            stmtupd.close();
            stmtupd2.close();
            stmtinsert.close();
            psByName.close();
            // Writes the remote ID back to the local row, so the next sync can match it by ID.
            if (productCategory.getProdcategid() != prodCategID)
            {
                productCategory.setProdcategid(prodCategID);
                productcategdaoTrans.ModifyProductCategory(productCategory, false);
            }
            return true;
        } catch (Exception e) {
            syncError = e.toString();
            getStack(e.getStackTrace());
            Log.e("FB database 4", e.toString());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reorders change-log entries so that each product category comes after its parent, walking
     * depth-first from parentid (start with 0 for top-level rows). For example, logs for C (parent
     * B), A (parent 0) and B (parent A) are added as A, B, C. Entries whose parent chain never
     * reaches the starting parentid are never added, and a record logged twice is added twice.
     */
    public void prodCategParentFirst(ArrayofDataChangeLog allLogs, ArrayofDataChangeLog prodcategLog, long parentid)
    {
        // Clears any category that names itself as parent first, so the recursion below cannot
        // keep descending into the same row.
        for (DataChangeLog dataChangeLog : allLogs)
        {
            ProductCategory categ = productcategdaoTrans.getByID(dataChangeLog.getRecord_id());

            if (categ.getId() == categ.getParentid())
            {
                categ.setParentid(0);
                productcategdaoTrans.ModifyProductCategory(categ, false);
            }
        }
        for (DataChangeLog dataChangeLog : allLogs)
        {
            ProductCategory categ = productcategdaoTrans.getByID(dataChangeLog.getRecord_id());

            if (categ.getParentid() == parentid)
            {
                prodcategLog.add(dataChangeLog);
                prodCategParentFirst(allLogs, prodcategLog, categ.getId());
            }
        }
    }

}
